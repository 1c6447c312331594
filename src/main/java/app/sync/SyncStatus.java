package app.sync;

public class SyncStatus {

    public SyncStatus(){
        doneR = false;
        throwsA = -1;
        throwsE = -1;
        finalQ0 = false;
    }

    void markO0() {
        doneO0 = true;
    }

    public boolean isComplete(){

    boolean completed =  doneR &&
     doneX &&
     doneC0 &&
     doneY &&
     doneE0 &&
     doneZ &&
     doneB0 &&
     flagG0 &&
     doneS &&
     doneF0 &&
     doneD0 &&
     doneA0
    ;
    if (completed){
        SyncManager.setRunning(false);
    }
    return completed;
    }

    public boolean isDonePP0() {
        return donePP0;
    }


    public int getThresholdQ() {
        return thresholdQ;
    }
    public int getThresholdO() {
        return maxO;
    }
    public int getThresholdP() {
        return thresholdP;
    }
    public int getThresholdK() {
        return thresholdK;
    }
    public int getThresholdD() {
        return thresholdD;
    }
    public int getThresholdM() {
        return thresholdM;
    }
    public int getThresholdN() {
        return thresholdN;
    }
    public int getThresholdL() {
        return thresholdL;
    }
    public int getThresholdG() {
        return thresholdG;
    }
    public int getThresholdB() {
        return thresholdB;
    }
    public int getLastE() {
        return throwsE;
    }
    public int getCountB() {
        return returnsB;
    }
    public int getMaxH() {
        return maxH;
    }

    private final boolean finalQ0;
    private int throwsA;
    private int thresholdB;
    private int returnsR;
    private int thresholdC;
    private int returnsS;
    private int thresholdF;
    private int returnsY;
    private int returnsV;
    private int returnsU;
    private int returnsW;
    private int thresholdL;
    private int thresholdM;
    private int thresholdN;
    private int thresholdG;
    private int returnsT;
    private int thresholdP;
    private int returnsE;
    private int returnsZ;
    private int returnsA;
    private int returnsB;
    private int thresholdJ;
    private int sumC;
    private int thresholdK;
    private int thresholdI;
    private int thresholdD;
    private int returnsD;
    private int throwsE;
    private int thresholdQ;
    private int returnsF;
    private boolean doneC0;
    private boolean doneE0;
    private boolean doneF0;
    private boolean doneT;
    private boolean doneU;
    private boolean doneV;
    private boolean doneD0;
    private boolean doneZ;
    private boolean doneA0;
    private boolean doneB0;
    private boolean doneR;
    private boolean doneX;
    private boolean doneS;
    private boolean doneY;
    private boolean doneH0;
    private boolean doneI0;
    private boolean doneN0;
    private boolean doneO0;
    private boolean donePP0;
    private boolean flagG0;
    private boolean flagJ0;
    private boolean flagK0;
    private boolean flagL0;
    private boolean flagM0;
    private int returnsQ;
    private int returnsG;
    private int returnsH;
    private int returnsI2;
    private int returnsJ;
    private int returnsK;
    private int returnsL;
    private int maxH;
    private int returnsM;
    private int returnsN;
    private int returnsO;
    private int returnsP;
    private boolean writeDone;
    private int countX;
    private int maxO;

    public int getCountI2() {
        return returnsI2;
    }
    public int getCountN() {
        return returnsN;
    }
    public int getCountI() {
        return thresholdI;
    }
    public int getCountJ() {
        return returnsJ;
    }
    public int getCountZ() {
        return returnsZ;
    }
    public int getCountJ2() {
        return thresholdJ;
    }
    public int getCountC() {
        return thresholdC;
    }
    public int getCountR() {
        return returnsR;
    }
    public int getCountH() {
        return returnsH;
    }
    public int getCountG() {
        return returnsK;
    }
    public int getCountT() {
        return returnsT;
    }
    public int getCountGG() {
        return returnsG;
    }
    public int getCountM() {
        return returnsM;
    }
    public int getCountW() {
        return returnsW;
    }
    public int getCountP() {
        return returnsP;
    }
    public int getCountU() {
        return returnsU;
    }
    public int getCountS() {
        return returnsS;
    }
    public int getCountX() {
        return countX;
    }
    public int getLastA() {
        return throwsA;
    }
    public int getCountE() {
        return returnsE;
    }
    public int getCountD() {
        return returnsD;
    }
    public int getCountY() {
        return returnsY;
    }
    public int getCountF() {
        return thresholdF;
    }
    public int getCountA() {
        return returnsA;
    }
    public int getCountO() {
        return returnsO;
    }
    public int getValueV() {
        return returnsV;
    }
    public int getValueF() {
        return returnsF;
    }

    void resetT() {
        doneT = false;
        returnsI2 = 0;
        thresholdL = 0;
        returnsU = 0;
    }

    void resetW() {
        writeDone = false;
        maxO = 0;
        countX = 0;
    }

    void resetV() {
        doneV = false;
        thresholdN = 0;
        returnsW = 0;
    }

    void setThresholdI(int i) {
        thresholdI = i;
        if (i == 0) {
            doneB0 = true;
        }
    }

    void markI0() {
        doneI0 = true;
    }

    void markN0() {
        doneN0 = true;
    }

    void markS() {
        doneS = true;
    }

    void setCountX(int x) {
        countX = x;
        if (x >= maxO) {
            writeDone = true;
        }
    }

    void markW() {
        writeDone = true;
    }

    void markT() {
        doneT = true;
    }

    void markU() {
        doneU = true;
    }

    void markV() {
        doneV = true;
    }

    void setMaxO(int x) {
        maxO = x;
    }

    void markH0() {
        doneH0 = true;
    }

    void setMaxH(int x) {
        maxH = x;
    }

    void setThresholdG(int g) {
        thresholdG = g;
        if (g == 0) {
            doneZ = true;
        }
    }

    void setThresholdP(int p) {
        thresholdP = p;
        if (p == 0) {
            flagG0 = true;
        }
    }

    void setThresholdM(int i) {
        thresholdM = i;
    }

    void setCountU(int u) {
        returnsU = u;
        if (u >= thresholdL) {
            doneT = true;
        }
    }

    void setValueV(int v) {
        returnsV = v;
        if (v >= thresholdM) {
            doneU = true;
        }
    }

    void setCountW(int w) {
        returnsW = w;
        if (w >= thresholdN) {
            doneV = true;
        }
    }

    void setThresholdL(int l) {
        thresholdL = l;
    }

    void setThresholdN(int n) {
        thresholdN = n;
    }

    void setThresholdC(int c) {
        thresholdC = c;
        if (c == 0) {
            doneX = true;
        }
    }

    void setThresholdJ(int j) {
        thresholdJ = j;
        if (j == 0) {
            doneC0 = true;
        }
    }

    void setThresholdB(int b) {
        thresholdB = b;
        if (b == 0) {
            doneR = true;
        }
    }

    void setThresholdK(int k) {
        thresholdK = k;
        if (k == 0) {
            doneD0 = true;
        }
    }

    void setThresholdF(int i) {
        thresholdF = i;
        if (i == 0) {
            doneY = true;
        }
    }

    // The flag follows the value, so it is cleared again while below the threshold.
    void setValueF(int i){
        returnsF = i;
        doneH0 = i >= thresholdQ;
    }

    void setThresholdD(int t) {
        thresholdD = t;
        if (t == 0) {
            doneE0 = true;
        }
    }

    void setThresholdQ(int i) {
        thresholdQ = i;
    }

    void addC(int x) {
        sumC += x;
        if (sumC >= thresholdK) {
            doneD0 = true;
        }
    }

    void setLastE(int i) {
        throwsE = i;
        if (i == 0) {
            doneF0 = true;
        }
    }

    void setLastA(int i) {
        throwsA = i;
        if (i == 0) {
            doneS = true;
        }
    }

    void incI() {
        returnsI2++;
    }

    void incE() {
        returnsE++;
        if (returnsE >= thresholdP) {
            flagG0 = true;
        }
    }

    void incT() {
        returnsT++;
        if (returnsT >= thresholdG) {
            doneZ = true;
        }
    }

    void incA() {
        returnsA++;
        if (returnsA == thresholdI) {
            doneB0 = true;
        }
    }

    void incS() {
        returnsS++;
        if (returnsS >= thresholdC) {
            doneX = true;
        }
    }

    void incY() {
        returnsY++;
        if (returnsY >= thresholdF) {
            doneY = true;
        }
    }

    void incB() {
        returnsB++;
        if (returnsB >= thresholdJ) {
            doneC0 = true;
        }
    }

    void incZ() {
        returnsZ++;
        if (returnsZ == maxH) {
            doneA0 = true;
        }
    }

    void incD() {
        returnsD++;
        if (returnsD >= thresholdD) {
            doneE0 = true;
        }
    }

    void incH() {
        returnsH++;
    }

    void incK(){
        returnsK++;
    }
    void incG(){
        returnsG++;
    }
    void incP(){
        returnsP++;
    }
    void incJ() {
        returnsJ++;
    }
    void incN() {
        returnsN++;
    }
    void incM() {
        returnsM++;
    }
    void incO() {
        returnsO++;
    }
    void incR() {
        returnsR++;
        if (returnsR >= thresholdB) {
            doneR = true;
        }
    }
    void markF0() {
        doneF0 = true;
    }
    void markJ0() {
        flagJ0 = true;
    }
    void markK0() {
        flagK0 = true;
    }
    void markL0() {
        flagL0 = true;
    }
    void markM0() {
        flagM0 = true;
    }
    void markPP0() {
        donePP0 = true;
    }
    void markD0() {
        doneD0 = true;
    }

    public boolean consumeU() {
        boolean consume = doneU;
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }
    public boolean consumeH0() {
        boolean consume = doneH0;
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }
    public boolean consumeW() {
        boolean consume = writeDone;
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }
    public boolean consumeV() {
        boolean consume = doneV;
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }
    public boolean consumeT() {
        boolean consume = doneT;
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }
    public boolean isDoneI0() {
        return doneI0;
    }
    public boolean isDoneJ0(){
        return flagJ0;
    }
    public boolean isDoneO0() {
        return doneO0;
    }
    public boolean isDoneP0() {
        return flagK0;
    }
    public boolean isDoneL0() {
        return flagL0;
    }
    public boolean isDoneN0() {
        return doneN0;
    }
    public boolean isDoneM0() {
        return flagM0;
    }

    // Progress rows, in the order of the DeviceStatus constructor: the completion flag; the
    // (finished steps, steps) pair of the nine list groups (buildSlot's bar reads progress, max);
    // the nine failure counts A..I (finished minus stored, so a row reads "stored de steps"), paired
    // with the groups as DeviceStatusViewModel.applyStatus expects (A group 9, B 2, C 1, D 3, E 5,
    // F 4, G 7, H 6, I 8); then the (done, count) pair of the three single lists.

    public boolean item1() {
        return isComplete();
    }

    public int item2() {
        return returnsR;
    }

    public int item3() {
        return thresholdB;
    }

    public int item4() {
        return returnsS;
    }

    public int item5() {
        return thresholdC;
    }

    public int item6() {
        return returnsY;
    }

    public int item7() {
        return thresholdF;
    }

    public int item8() {
        return returnsB;
    }

    public int item9() {
        return thresholdJ;
    }

    public int item10() {
        return returnsD;
    }

    public int item11() {
        return thresholdD;
    }

    public int item12() {
        return returnsT;
    }

    public int item13() {
        return thresholdG;
    }

    public int item14() {
        return returnsA;
    }

    public int item15() {
        return thresholdI;
    }

    public int item16() {
        return returnsE;
    }

    public int item17() {
        return thresholdP;
    }

    public int item18() {
        return returnsZ;
    }

    public int item19() {
        return maxH;
    }

    public int item20() {
        return returnsZ - returnsO;
    }

    public int item21() {
        return returnsS - returnsK;
    }

    public int item22() {
        return returnsR - returnsH;
    }

    public int item23() {
        return returnsY - returnsG;
    }

    public int item24() {
        return returnsD - returnsP;
    }

    public int item25() {
        return returnsB - returnsI2;
    }

    public int item26() {
        return returnsA - returnsN;
    }

    public int item27() {
        return returnsT - returnsJ;
    }

    public int item28() {
        return returnsE - returnsM;
    }

    public boolean item29() {
        return doneS;
    }

    public int item30() {
        return throwsA;
    }

    public boolean item31() {
        return doneF0;
    }

    public int item32() {
        return throwsE;
    }

    public boolean item33() {
        return doneD0;
    }

    public int item34() {
        return sumC;
    }

}
