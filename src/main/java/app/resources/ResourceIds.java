/*
 * Holds fixed tables of integer ids as int arrays, plus int positions for reading single ids out
 * of those tables; the class declares no methods, and nothing runs beyond the static initializers
 * that build the arrays when the class loads. An index constant only makes sense with the array
 * named in it, because one id sits at different positions in different arrays: 2130969686 is at
 * position 0 of ATTRS_2130969686_2130969694, 37 of ATTRS_16842804_2130969887 and 62 of
 * ATTRS_16842766_2130969779. The int constants are compile-time constants, so using classes copy
 * their values in and must be recompiled if one changes. The arrays are shared by reference
 * instead: final fixes only that reference, so the elements stay writable and every reader sees
 * the same array.
 */
package app.resources;

/**
 * Styleable attribute arrays and the positions of attributes within them.
 * Each array is named after its first and last attribute id; each index constant
 * is named after the array it indexes and the position it holds.
 */
public final class ResourceIds {
	/**
	 * Position 12 of ATTRS_16843039_2130969699, whose twenty-four ids run from 16843039 at
	 * position 0 to 2130969699 at 23; reading that array at this index gives 2130968700. The
	 * constants for any one array are spread through this block in no set order, so where a
	 * constant sits in the file carries no meaning and a new one can go anywhere.
	 */
	public static final int ATTRS_16843039_2130969699_INDEX_12 = 12;
	/**
	 * Position 34 of the forty-two-entry ATTRS_16842804_2130969887, where it selects 2130969203.
	 * Positions 0 to 6 of that array hold its seven ids below 2130000000, so any index from 7 up
	 * lands among the larger ids; valid indexes for it run from 0 to 41.
	 */
	public static final int ATTRS_16842804_2130969887_INDEX_34 = 34;
	public static final int ATTRS_16842964_2130969936_INDEX_14 = 14;
	/**
	 * Selects 2130969053 from ATTRS_16843015_2130969986. Counting from 0, that array holds
	 * 16843015, 2130968729, 2130968731, 2130968733, 2130968734, 2130968739, 2130968767, 2130968783
	 * and 2130969046, then 2130969053 at position 9 and 2130969986 at 10, the last valid index of
	 * its eleven entries.
	 */
	public static final int ATTRS_16843015_2130969986_INDEX_9 = 9;
	public static final int ATTRS_2130968615_2130969448_INDEX_10 = 10;
	/**
	 * Indexes ATTRS_16843039_2130969694_OF_10, not the eight-entry array with the same first and
	 * last ids; here 7 selects 2130969438. Used on the OF_8 array, the same 7 would land on that
	 * array's last id, 2130969694, and an 8 or 9 would run past its end and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_7 = 7;
	public static final int ATTRS_16842901_2130969882_INDEX_9 = 9;
	/**
	 * Position 45 of ATTRS_16842766_2130969779, which holds seventy-four ids at positions 0 to 73;
	 * 45 selects 2130969186, the third id of the consecutive run 2130969184 to 2130969187 that
	 * starts at position 43.
	 */
	public static final int ATTRS_16842766_2130969779_INDEX_45 = 45;
	public static final int ATTRS_16843039_2130969699_INDEX_13 = 13;
	public static final int ATTRS_16842804_2130969887_INDEX_35 = 35;
	public static final int ATTRS_16842964_2130969936_INDEX_15 = 15;
	public static final int ATTRS_16843015_2130969986_INDEX_10 = 10;
	public static final int ATTRS_2130968615_2130969448_INDEX_11 = 11;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_8 = 8;
	/**
	 * Position 10 of the sixteen-entry ATTRS_16842901_2130969882, selecting 16843692. Positions 0
	 * to 11 of that array hold its twelve smaller ids and positions 12 to 15 its four larger ones,
	 * ending with 2130969882 at 15.
	 */
	public static final int ATTRS_16842901_2130969882_INDEX_10 = 10;
	public static final int ATTRS_16842766_2130969779_INDEX_46 = 46;
	public static final int ATTRS_16843039_2130969699_INDEX_14 = 14;
	public static final int ATTRS_16842804_2130969887_INDEX_36 = 36;
	public static final int ATTRS_16842964_2130969936_INDEX_16 = 16;
	public static final int ATTRS_2130968615_2130969448_INDEX_12 = 12;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_9 = 9;
	/**
	 * Selects 2130969148, the first of the larger ids in ATTRS_16842901_2130969882. The same id
	 * sits at position 16 of ATTRS_16842804_2130969882, so this constant cannot stand in for a
	 * position in that array.
	 */
	public static final int ATTRS_16842901_2130969882_INDEX_12 = 12;
	public static final int ATTRS_16842766_2130969779_INDEX_47 = 47;
	public static final int ATTRS_16843039_2130969699_INDEX_15 = 15;
	public static final int ATTRS_16842804_2130969887_INDEX_37 = 37;
	/**
	 * Position 0 of the three-entry ATTRS_16843017_2130969161, which holds 16843017, 16843264 and
	 * 2130969161; together with INDEX_1 and INDEX_2 of the same array, each of its positions has a
	 * named constant.
	 */
	public static final int ATTRS_16843017_2130969161_INDEX_0 = 0;
	public static final int ATTRS_16842964_2130969936_INDEX_19 = 19;
	public static final int ATTRS_2130968615_2130969448_INDEX_13 = 13;
	/**
	 * Selects 2130969827 at position 14 of ATTRS_16842901_2130969882, one before that array's last
	 * id; 2130969827 also sits at position 20 of ATTRS_16842804_2130969882.
	 */
	public static final int ATTRS_16842901_2130969882_INDEX_14 = 14;
	public static final int ATTRS_16842766_2130969779_INDEX_48 = 48;
	public static final int ATTRS_16843039_2130969699_INDEX_16 = 16;
	public static final int ATTRS_16842804_2130969887_INDEX_39 = 39;
	public static final int ATTRS_16843017_2130969161_INDEX_1 = 1;
	public static final int ATTRS_16842964_2130969936_INDEX_20 = 20;
	public static final int ATTRS_2130968615_2130969448_INDEX_14 = 14;
	public static final int ATTRS_16842766_2130969779_INDEX_49 = 49;
	public static final int ATTRS_16843039_2130969699_INDEX_17 = 17;
	public static final int ATTRS_16842804_2130969887_INDEX_40 = 40;
	public static final int ATTRS_16843017_2130969161_INDEX_2 = 2;
	public static final int ATTRS_16842964_2130969936_INDEX_21 = 21;
	/**
	 * Position 0 of the two-entry ATTRS_2130968739_2130969986. Both of its ids also appear in
	 * ATTRS_16843015_2130969986, at positions 5 and 10, so an index written for one of these
	 * arrays does not carry over to the other.
	 */
	public static final int ATTRS_2130968739_2130969986_INDEX_0 = 0;
	public static final int ATTRS_2130968615_2130969448_INDEX_15 = 15;
	/**
	 * The one valid index of the one-entry ATTRS_2130969877; a one-entry array is named after its
	 * only id, so its name carries a single number instead of a first and a last id.
	 */
	public static final int ATTRS_2130969877_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_50 = 50;
	/**
	 * First of the constants for ATTRS_2130968646_2130969991, which together cover every position
	 * of that array from 0 to 26 with no gaps.
	 */
	public static final int ATTRS_2130968646_2130969991_INDEX_0 = 0;
	public static final int ATTRS_16843039_2130969699_INDEX_18 = 18;
	public static final int ATTRS_16842804_2130969887_INDEX_41 = 41;
	public static final int ATTRS_2130968739_2130969986_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_51 = 51;
	public static final int ATTRS_2130968646_2130969991_INDEX_1 = 1;
	public static final int ATTRS_16843039_2130969699_INDEX_19 = 19;
	/**
	 * Position 0 of ATTRS_16842766_2130969720, which holds 16842766, 2130968774, 2130969683 and
	 * 2130969720. 16842766 also opens ATTRS_16842766_2130969779, ATTRS_16842766_2130969984,
	 * ATTRS_16842766_16843232 and ATTRS_16842766_2130969959, which is why those names need their
	 * second number. This constant and ATTRS_16842766_2130969779_INDEX_0 have the same value 0 but
	 * index different arrays.
	 */
	public static final int ATTRS_16842766_2130969720_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_52 = 52;
	public static final int ATTRS_2130968646_2130969991_INDEX_2 = 2;
	public static final int ATTRS_16843039_2130969699_INDEX_20 = 20;
	public static final int ATTRS_16842766_2130969720_INDEX_1 = 1;
	/**
	 * Position 0 of ATTRS_2130969686_2130969694, which holds only that pair; INDEX_1 of it selects
	 * 2130969694. The same pair closes ATTRS_2130969182_2130969694, ATTRS_16843072_2130969694 and
	 * both ATTRS_16843039_2130969694 arrays, at different positions in each.
	 */
	public static final int ATTRS_2130969686_2130969694_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_53 = 53;
	public static final int ATTRS_2130968646_2130969991_INDEX_3 = 3;
	public static final int ATTRS_16843039_2130969699_INDEX_21 = 21;
	public static final int ATTRS_16842766_2130969720_INDEX_2 = 2;
	public static final int ATTRS_2130969686_2130969694_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_2 = 2;
	public static final int ATTRS_16842766_2130969779_INDEX_54 = 54;
	public static final int ATTRS_2130968646_2130969991_INDEX_4 = 4;
	/**
	 * The last valid position of ATTRS_16843039_2130969699, selecting 2130969699, the id that
	 * closes its name; position 22 before it holds 2130969694 and position 21 holds 2130969686.
	 */
	public static final int ATTRS_16843039_2130969699_INDEX_23 = 23;
	/**
	 * Position 0 of the two-entry ATTRS_2130968816_2130968819. Its two ids are not adjacent, since
	 * position 1 holds 2130968819, so the distance of an id from the first id is not its index
	 * here.
	 */
	public static final int ATTRS_2130968816_2130968819_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969720_INDEX_3 = 3;
	public static final int ATTRS_16842766_2130969779_INDEX_3 = 3;
	public static final int ATTRS_16842766_2130969779_INDEX_55 = 55;
	public static final int ATTRS_2130968646_2130969991_INDEX_5 = 5;
	public static final int ATTRS_2130968816_2130968819_INDEX_1 = 1;
	/**
	 * Position 0 of ATTRS_16842754_16843087, whose three entries are 16842754, 16842994 and
	 * 16843087. 16842994 at position 1 also opens ATTRS_16842994_2130969717 and sits at position 1
	 * of ATTRS_16842960_16842995.
	 */
	public static final int ATTRS_16842754_16843087_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_4 = 4;
	public static final int ATTRS_16842766_2130969779_INDEX_56 = 56;
	public static final int ATTRS_2130968646_2130969991_INDEX_6 = 6;
	/**
	 * Position 1 of ATTRS_16843277_2130970019, selecting 2130968666. That id recurs in many arrays
	 * here at different positions, for example 3 in ATTRS_16843039_2130969699, 4 in
	 * ATTRS_16843039_2130969694_OF_10 and 6 in ATTRS_16842964_2130969936.
	 */
	public static final int ATTRS_16843277_2130970019_INDEX_1 = 1;
	/**
	 * ATTRS_16843958_2130969360 and ATTRS_16842804_2130969360 differ only at position 0, so their
	 * INDEX_1 and INDEX_2 constants select the same ids, 16844159 and 2130969360, from either
	 * array, even though each array has its own set of names.
	 */
	public static final int ATTRS_16843958_2130969360_INDEX_0 = 0;
	public static final int ATTRS_16842754_16843087_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_5 = 5;
	public static final int ATTRS_16842766_2130969779_INDEX_57 = 57;
	public static final int ATTRS_2130968646_2130969991_INDEX_7 = 7;
	/**
	 * Position 0 of ATTRS_2130968817_2130969684, which holds 2130968817, 2130969418 and
	 * 2130969684. Its INDEX_1 selects 2130969418, which is also the only id of the one-entry
	 * ATTRS_2130969418, where it sits at position 0.
	 */
	public static final int ATTRS_2130968817_2130969684_INDEX_0 = 0;
	public static final int ATTRS_16843277_2130970019_INDEX_2 = 2;
	public static final int ATTRS_16843958_2130969360_INDEX_1 = 1;
	public static final int ATTRS_16842754_16843087_INDEX_2 = 2;
	public static final int ATTRS_16842766_2130969779_INDEX_6 = 6;
	public static final int ATTRS_16842766_2130969779_INDEX_58 = 58;
	public static final int ATTRS_2130968646_2130969991_INDEX_8 = 8;
	/**
	 * Selects 2130968749 from the thirteen-entry ATTRS_16843071_2130968924, counting 16843071,
	 * 16843072, 2130968748 and then 2130968749 at position 3. 16843071 on its own also forms the
	 * one-entry ATTRS_16843071.
	 */
	public static final int ATTRS_16843071_2130968924_INDEX_3 = 3;
	public static final int ATTRS_2130968817_2130969684_INDEX_1 = 1;
	public static final int ATTRS_16843277_2130970019_INDEX_3 = 3;
	public static final int ATTRS_16843958_2130969360_INDEX_2 = 2;
	/**
	 * The one valid index of ATTRS_2130969418; any other value used on that array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_2130969418_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_7 = 7;
	public static final int ATTRS_16842766_2130969779_INDEX_59 = 59;
	public static final int ATTRS_2130968646_2130969991_INDEX_9 = 9;
	public static final int ATTRS_2130968817_2130969684_INDEX_2 = 2;
	public static final int ATTRS_16843277_2130970019_INDEX_4 = 4;
	/**
	 * First constant for ATTRS_2130969793_2130969821. Its ids climb by one from 2130969793 at
	 * position 0 to 2130969814 at position 21, so in that range the id is the first id plus the
	 * index. From 22 on the run breaks: 22 holds 2130969816, 23 holds 2130969817, 24 holds
	 * 2130969819, 25 holds 2130969820 and 26 holds 2130969821.
	 */
	public static final int ATTRS_2130969793_2130969821_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_8 = 8;
	public static final int ATTRS_16842766_2130969779_INDEX_60 = 60;
	public static final int ATTRS_2130968646_2130969991_INDEX_10 = 10;
	/**
	 * Position 0 of ATTRS_2130968756_2130968766, whose eleven ids are consecutive, so position n
	 * holds 2130968756 plus n and the last index, 10, holds 2130968766.
	 */
	public static final int ATTRS_2130968756_2130968766_INDEX_0 = 0;
	public static final int ATTRS_16843277_2130970019_INDEX_5 = 5;
	/**
	 * 16842804 opens eight arrays here, so the array part of this name, not the id at position 0,
	 * decides which array this 0 indexes.
	 */
	public static final int ATTRS_16842804_2130969360_INDEX_0 = 0;
	public static final int ATTRS_2130969793_2130969821_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_9 = 9;
	public static final int ATTRS_16842766_2130969779_INDEX_61 = 61;
	public static final int ATTRS_2130968646_2130969991_INDEX_11 = 11;
	public static final int ATTRS_16843277_2130970019_INDEX_7 = 7;
	public static final int ATTRS_16842804_2130969360_INDEX_1 = 1;
	public static final int ATTRS_2130969793_2130969821_INDEX_2 = 2;
	public static final int ATTRS_16842766_2130969779_INDEX_10 = 10;
	public static final int ATTRS_16842766_2130969779_INDEX_64 = 64;
	public static final int ATTRS_2130968646_2130969991_INDEX_12 = 12;
	public static final int ATTRS_16843277_2130970019_INDEX_8 = 8;
	public static final int ATTRS_16842804_2130969360_INDEX_2 = 2;
	/**
	 * Position 0 of the twelve-entry ATTRS_16842948_2130969741. 16842948 opens six arrays: this
	 * one, ATTRS_16842948_2130969997, ATTRS_16842948_2130969355, ATTRS_16842948_2130969967,
	 * ATTRS_16842948_2130969497 and the one-entry ATTRS_16842948. It also sits at position 1 of
	 * ATTRS_16842927_2130969703.
	 */
	public static final int ATTRS_16842948_2130969741_INDEX_0 = 0;
	public static final int ATTRS_2130969793_2130969821_INDEX_3 = 3;
	public static final int ATTRS_16842766_2130969779_INDEX_11 = 11;
	public static final int ATTRS_16842766_2130969779_INDEX_65 = 65;
	public static final int ATTRS_2130968646_2130969991_INDEX_13 = 13;
	public static final int ATTRS_16842804_2130969887_INDEX_0 = 0;
	public static final int ATTRS_16843277_2130970019_INDEX_9 = 9;
	public static final int ATTRS_2130969793_2130969821_INDEX_4 = 4;
	public static final int ATTRS_16842766_2130969779_INDEX_12 = 12;
	public static final int ATTRS_16842766_2130969779_INDEX_66 = 66;
	public static final int ATTRS_2130968646_2130969991_INDEX_14 = 14;
	/**
	 * Selects 16842901 in ATTRS_16842804_2130969887; the same id is at position 0 of
	 * ATTRS_16842901_2130969882.
	 */
	public static final int ATTRS_16842804_2130969887_INDEX_1 = 1;
	public static final int ATTRS_16843277_2130970019_INDEX_10 = 10;
	public static final int ATTRS_2130969793_2130969821_INDEX_5 = 5;
	public static final int ATTRS_16842766_2130969779_INDEX_13 = 13;
	public static final int ATTRS_16842766_2130969779_INDEX_67 = 67;
	public static final int ATTRS_2130968646_2130969991_INDEX_15 = 15;
	public static final int ATTRS_16842804_2130969887_INDEX_3 = 3;
	/**
	 * Position 0 of ATTRS_2130969380_2130969922, which holds 2130969380, 2130969382, 2130969554,
	 * 2130969773 and 2130969922; each of its five positions has a constant, INDEX_0 to INDEX_4.
	 */
	public static final int ATTRS_2130969380_2130969922_INDEX_0 = 0;
	/**
	 * The one valid index of the one-entry ATTRS_2130968696; any other value used on that array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_2130968696_INDEX_0 = 0;
	public static final int ATTRS_2130969793_2130969821_INDEX_6 = 6;
	public static final int ATTRS_16842766_2130969779_INDEX_14 = 14;
	public static final int ATTRS_16842766_2130969779_INDEX_68 = 68;
	public static final int ATTRS_2130968646_2130969991_INDEX_16 = 16;
	public static final int ATTRS_16842804_2130969887_INDEX_4 = 4;
	/**
	 * Position 0 of ATTRS_16843191_2130969265. Positions 0 to 3 there hold 16843191 to 16843194,
	 * the same four ids found at positions 1 to 4 of ATTRS_16842964_2130969936, so each index here
	 * is one lower than the index that reaches the same id there.
	 */
	public static final int ATTRS_16843191_2130969265_INDEX_0 = 0;
	public static final int ATTRS_2130969380_2130969922_INDEX_1 = 1;
	public static final int ATTRS_2130969793_2130969821_INDEX_7 = 7;
	public static final int ATTRS_16842766_2130969779_INDEX_15 = 15;
	public static final int ATTRS_16842766_2130969779_INDEX_69 = 69;
	public static final int ATTRS_2130968646_2130969991_INDEX_17 = 17;
	public static final int ATTRS_16842804_2130969887_INDEX_5 = 5;
	/**
	 * Position 0 of ATTRS_2130968659_2130968666. Positions 0 to 3 hold the consecutive ids
	 * 2130968659 to 2130968662 and position 4 jumps to 2130968666, which INDEX_4 of this array
	 * selects.
	 */
	public static final int ATTRS_2130968659_2130968666_INDEX_0 = 0;
	public static final int ATTRS_16843191_2130969265_INDEX_1 = 1;
	public static final int ATTRS_2130969380_2130969922_INDEX_2 = 2;
	public static final int ATTRS_2130969793_2130969821_INDEX_8 = 8;
	public static final int ATTRS_16842766_2130969779_INDEX_16 = 16;
	public static final int ATTRS_16842766_2130969779_INDEX_70 = 70;
	public static final int ATTRS_2130968646_2130969991_INDEX_18 = 18;
	public static final int ATTRS_16842804_2130969887_INDEX_6 = 6;
	public static final int ATTRS_2130968659_2130968666_INDEX_1 = 1;
	public static final int ATTRS_16843191_2130969265_INDEX_2 = 2;
	public static final int ATTRS_2130969380_2130969922_INDEX_3 = 3;
	public static final int ATTRS_2130969793_2130969821_INDEX_9 = 9;
	public static final int ATTRS_16842766_2130969779_INDEX_17 = 17;
	public static final int ATTRS_16842766_2130969779_INDEX_71 = 71;
	public static final int ATTRS_2130968646_2130969991_INDEX_19 = 19;
	public static final int ATTRS_16842804_2130969887_INDEX_7 = 7;
	public static final int ATTRS_2130968659_2130968666_INDEX_2 = 2;
	public static final int ATTRS_16843191_2130969265_INDEX_3 = 3;
	public static final int ATTRS_2130969380_2130969922_INDEX_4 = 4;
	/**
	 * Position 0 of the ten-entry ATTRS_2130968930_2130968940, which does not hold 2130968935.
	 * Positions 0 to 4 hold 2130968930 to 2130968934, and from position 5 on each id is one above
	 * the first id plus the index: 5 holds 2130968936 and 9 holds 2130968940.
	 */
	public static final int ATTRS_2130968930_2130968940_INDEX_0 = 0;
	public static final int ATTRS_2130969793_2130969821_INDEX_10 = 10;
	public static final int ATTRS_16842766_2130969779_INDEX_18 = 18;
	public static final int ATTRS_16842766_2130969779_INDEX_72 = 72;
	public static final int ATTRS_2130968646_2130969991_INDEX_20 = 20;
	public static final int ATTRS_16842804_2130969887_INDEX_8 = 8;
	public static final int ATTRS_2130968659_2130968666_INDEX_3 = 3;
	public static final int ATTRS_16843191_2130969265_INDEX_4 = 4;
	public static final int ATTRS_2130968930_2130968940_INDEX_1 = 1;
	public static final int ATTRS_2130969793_2130969821_INDEX_11 = 11;
	public static final int ATTRS_16842766_2130969779_INDEX_19 = 19;
	public static final int ATTRS_16842766_2130969779_INDEX_73 = 73;
	public static final int ATTRS_2130968646_2130969991_INDEX_21 = 21;
	public static final int ATTRS_16842804_2130969887_INDEX_9 = 9;
	public static final int ATTRS_2130968659_2130968666_INDEX_4 = 4;
	public static final int ATTRS_16843191_2130969265_INDEX_5 = 5;
	public static final int ATTRS_2130968930_2130968940_INDEX_2 = 2;
	public static final int ATTRS_2130969793_2130969821_INDEX_12 = 12;
	public static final int ATTRS_16842766_2130969779_INDEX_20 = 20;
	public static final int ATTRS_2130968646_2130969991_INDEX_22 = 22;
	public static final int ATTRS_16842804_2130969887_INDEX_10 = 10;
	public static final int ATTRS_16843191_2130969265_INDEX_6 = 6;
	public static final int ATTRS_2130968930_2130968940_INDEX_3 = 3;
	public static final int ATTRS_2130969793_2130969821_INDEX_13 = 13;
	public static final int ATTRS_16842766_2130969779_INDEX_21 = 21;
	/**
	 * Position 0 of ATTRS_16842804_2130969041, which holds 16842804, 2130969040 and 2130969041;
	 * INDEX_1 and INDEX_2 of it select the consecutive pair 2130969040 and 2130969041.
	 */
	public static final int ATTRS_16842804_2130969041_INDEX_0 = 0;
	public static final int ATTRS_2130968646_2130969991_INDEX_23 = 23;
	public static final int ATTRS_16842804_2130969887_INDEX_11 = 11;
	public static final int ATTRS_16843191_2130969265_INDEX_7 = 7;
	public static final int ATTRS_2130968930_2130968940_INDEX_4 = 4;
	public static final int ATTRS_2130969793_2130969821_INDEX_14 = 14;
	public static final int ATTRS_16842766_2130969779_INDEX_22 = 22;
	public static final int ATTRS_16842804_2130969041_INDEX_1 = 1;
	public static final int ATTRS_2130968646_2130969991_INDEX_24 = 24;
	public static final int ATTRS_16842804_2130969887_INDEX_12 = 12;
	/**
	 * Position 0 of ATTRS_16843296_2130969716, which holds 16843296, 16843916, 2130969014,
	 * 2130969713, 2130969714, 2130969715 and 2130969716; each of its seven positions has a
	 * constant.
	 */
	public static final int ATTRS_16843296_2130969716_INDEX_0 = 0;
	public static final int ATTRS_16843191_2130969265_INDEX_8 = 8;
	public static final int ATTRS_2130968930_2130968940_INDEX_5 = 5;
	public static final int ATTRS_2130969793_2130969821_INDEX_15 = 15;
	public static final int ATTRS_16842766_2130969779_INDEX_23 = 23;
	public static final int ATTRS_16842804_2130969041_INDEX_2 = 2;
	public static final int ATTRS_2130968646_2130969991_INDEX_25 = 25;
	public static final int ATTRS_16842804_2130969887_INDEX_13 = 13;
	/**
	 * Position 0 of ATTRS_2130968689_2130968690. The one-entry ATTRS_2130968689 holds the same
	 * first id, so this constant and ATTRS_2130968689_INDEX_0 select the same id from two
	 * different arrays.
	 */
	public static final int ATTRS_2130968689_2130968690_INDEX_0 = 0;
	public static final int ATTRS_16843296_2130969716_INDEX_1 = 1;
	public static final int ATTRS_16843191_2130969265_INDEX_9 = 9;
	public static final int ATTRS_2130968930_2130968940_INDEX_6 = 6;
	public static final int ATTRS_2130969793_2130969821_INDEX_16 = 16;
	public static final int ATTRS_16842766_2130969779_INDEX_24 = 24;
	public static final int ATTRS_2130968646_2130969991_INDEX_26 = 26;
	public static final int ATTRS_16842804_2130969887_INDEX_14 = 14;
	public static final int ATTRS_2130968689_2130968690_INDEX_1 = 1;
	public static final int ATTRS_16843296_2130969716_INDEX_2 = 2;
	public static final int ATTRS_2130968930_2130968940_INDEX_7 = 7;
	public static final int ATTRS_2130969793_2130969821_INDEX_17 = 17;
	public static final int ATTRS_16842766_2130969779_INDEX_25 = 25;
	public static final int ATTRS_16842804_2130969887_INDEX_15 = 15;
	public static final int ATTRS_16843296_2130969716_INDEX_3 = 3;
	/**
	 * Position 0 of the thirteen-entry ATTRS_16843237_2130969765, whose last two positions, 11 and
	 * 12, hold 2130969764 and 2130969765. The same pair closes ATTRS_2130968918_2130969765, at
	 * positions 9 and 10.
	 */
	public static final int ATTRS_16843237_2130969765_INDEX_0 = 0;
	public static final int ATTRS_2130968930_2130968940_INDEX_8 = 8;
	public static final int ATTRS_2130969793_2130969821_INDEX_18 = 18;
	public static final int ATTRS_16842766_2130969779_INDEX_26 = 26;
	public static final int ATTRS_16842804_2130969887_INDEX_16 = 16;
	/**
	 * Position 0 of the thirty-seven-entry ATTRS_16842766_2130969984. Positions 6 to 27 there hold
	 * the twenty-two consecutive ids 2130969083 to 2130969104, so within that stretch the id is
	 * the index plus 2130969077, for example 6 gives 2130969083.
	 */
	public static final int ATTRS_16842766_2130969984_INDEX_0 = 0;
	public static final int ATTRS_16843296_2130969716_INDEX_4 = 4;
	public static final int ATTRS_16843237_2130969765_INDEX_1 = 1;
	public static final int ATTRS_2130968930_2130968940_INDEX_9 = 9;
	public static final int ATTRS_2130969793_2130969821_INDEX_19 = 19;
	public static final int ATTRS_16842766_2130969779_INDEX_27 = 27;
	public static final int ATTRS_16842804_2130969887_INDEX_17 = 17;
	public static final int ATTRS_16842766_2130969984_INDEX_1 = 1;
	public static final int ATTRS_16843296_2130969716_INDEX_5 = 5;
	public static final int ATTRS_16843237_2130969765_INDEX_2 = 2;
	public static final int ATTRS_2130969793_2130969821_INDEX_20 = 20;
	public static final int ATTRS_16842766_2130969779_INDEX_28 = 28;
	/**
	 * Position 0 of the five-entry ATTRS_16843072_2130969694, which holds 16843072, 2130968902,
	 * 2130969241, 2130969686 and 2130969694. 16843072 also sits at position 1 of both
	 * ATTRS_16843071_2130968924 and ATTRS_16842927_2130969933.
	 */
	public static final int ATTRS_16843072_2130969694_INDEX_0 = 0;
	public static final int ATTRS_16842804_2130969887_INDEX_18 = 18;
	public static final int ATTRS_16842766_2130969984_INDEX_2 = 2;
	public static final int ATTRS_16843296_2130969716_INDEX_6 = 6;
	public static final int ATTRS_16843237_2130969765_INDEX_3 = 3;
	/**
	 * Position 0 of ATTRS_16843093_2130969686, which holds 16843093, 16843097, 16843173,
	 * 2130969386 and 2130969686; it ends at 2130969686 in position 4 and does not contain
	 * 2130969694.
	 */
	public static final int ATTRS_16843093_2130969686_INDEX_0 = 0;
	public static final int ATTRS_2130969793_2130969821_INDEX_21 = 21;
	public static final int ATTRS_16842766_2130969779_INDEX_29 = 29;
	/**
	 * Position 0 of ATTRS_16842964_2130969762, which holds 16842964, 16843919, 16844096,
	 * 2130969024, 2130969058, 2130969356, 2130969357, 2130969358 and 2130969762; each of its nine
	 * positions has a constant.
	 */
	public static final int ATTRS_16842964_2130969762_INDEX_0 = 0;
	public static final int ATTRS_16843072_2130969694_INDEX_1 = 1;
	public static final int ATTRS_16842804_2130969887_INDEX_19 = 19;
	public static final int ATTRS_16842766_2130969984_INDEX_3 = 3;
	public static final int ATTRS_16843237_2130969765_INDEX_4 = 4;
	public static final int ATTRS_16843093_2130969686_INDEX_1 = 1;
	/**
	 * Selects 16843840 from ATTRS_16843039_2130969694_OF_8. The same id is at position 2 of
	 * ATTRS_16843039_2130969699, since both arrays start with 16843039, 16843040 and 16843840, yet
	 * the OF_10 array with the same first and last ids holds 2130968638 at position 2.
	 */
	public static final int ATTRS_16843039_2130969694_OF_8_INDEX_2 = 2;
	public static final int ATTRS_2130969793_2130969821_INDEX_22 = 22;
	public static final int ATTRS_16842766_2130969779_INDEX_30 = 30;
	public static final int ATTRS_16842964_2130969762_INDEX_1 = 1;
	public static final int ATTRS_16843072_2130969694_INDEX_2 = 2;
	public static final int ATTRS_16842804_2130969887_INDEX_20 = 20;
	public static final int ATTRS_16842766_2130969984_INDEX_4 = 4;
	/**
	 * Position 0 of ATTRS_16842964_2130969936. 16842964 opens three arrays, this one,
	 * ATTRS_16842964_2130969762 and ATTRS_16842964_2130968667, and sits at position 1 of
	 * ATTRS_16842931_2130969945.
	 */
	public static final int ATTRS_16842964_2130969936_INDEX_0 = 0;
	public static final int ATTRS_16843237_2130969765_INDEX_5 = 5;
	public static final int ATTRS_16843093_2130969686_INDEX_2 = 2;
	public static final int ATTRS_16843039_2130969694_OF_8_INDEX_3 = 3;
	public static final int ATTRS_2130969793_2130969821_INDEX_23 = 23;
	public static final int ATTRS_16842766_2130969779_INDEX_31 = 31;
	public static final int ATTRS_16842964_2130969762_INDEX_2 = 2;
	public static final int ATTRS_16842804_2130969887_INDEX_21 = 21;
	public static final int ATTRS_16842766_2130969984_INDEX_5 = 5;
	public static final int ATTRS_16842964_2130969936_INDEX_1 = 1;
	public static final int ATTRS_16843237_2130969765_INDEX_6 = 6;
	public static final int ATTRS_16843093_2130969686_INDEX_3 = 3;
	public static final int ATTRS_16843039_2130969694_OF_8_INDEX_4 = 4;
	public static final int ATTRS_2130969793_2130969821_INDEX_24 = 24;
	public static final int ATTRS_16842766_2130969779_INDEX_32 = 32;
	public static final int ATTRS_16842964_2130969762_INDEX_3 = 3;
	/**
	 * Position 0 of ATTRS_16843039_2130969699. 16843039 also opens both ATTRS_16843039_2130969694
	 * arrays and appears at position 4 of ATTRS_16842804_2130969887 and position 2 of
	 * ATTRS_16842766_2130969779.
	 */
	public static final int ATTRS_16843039_2130969699_INDEX_0 = 0;
	public static final int ATTRS_16842804_2130969887_INDEX_22 = 22;
	public static final int ATTRS_16842766_2130969984_INDEX_6 = 6;
	public static final int ATTRS_16842964_2130969936_INDEX_2 = 2;
	public static final int ATTRS_16843237_2130969765_INDEX_7 = 7;
	public static final int ATTRS_16843093_2130969686_INDEX_4 = 4;
	public static final int ATTRS_16843039_2130969694_OF_8_INDEX_5 = 5;
	public static final int ATTRS_2130969793_2130969821_INDEX_25 = 25;
	public static final int ATTRS_16842766_2130969779_INDEX_33 = 33;
	public static final int ATTRS_16842964_2130969762_INDEX_4 = 4;
	public static final int ATTRS_16843039_2130969699_INDEX_1 = 1;
	public static final int ATTRS_16842804_2130969887_INDEX_23 = 23;
	public static final int ATTRS_16842766_2130969984_INDEX_7 = 7;
	public static final int ATTRS_16842964_2130969936_INDEX_3 = 3;
	/**
	 * Selects 2130969764 from ATTRS_16843237_2130969765, whose positions run 16843237, 2130968751,
	 * 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130969660, 2130969686,
	 * 2130969694 and 2130969755, then 2130969764 at 11.
	 */
	public static final int ATTRS_16843237_2130969765_INDEX_11 = 11;
	public static final int ATTRS_16843039_2130969694_OF_8_INDEX_6 = 6;
	public static final int ATTRS_2130969793_2130969821_INDEX_26 = 26;
	public static final int ATTRS_16842766_2130969779_INDEX_34 = 34;
	public static final int ATTRS_16842964_2130969762_INDEX_5 = 5;
	public static final int ATTRS_16843039_2130969699_INDEX_2 = 2;
	public static final int ATTRS_16842804_2130969887_INDEX_24 = 24;
	/**
	 * Selects 2130969189 from ATTRS_16842766_2130969984, the first id after the consecutive run
	 * that ends with 2130969104 at position 27. Positions 29 to 36 then hold 2130969201,
	 * 2130969442, 2130969633, 2130969660, 2130969686, 2130969694, 2130969705 and 2130969984.
	 */
	public static final int ATTRS_16842766_2130969984_INDEX_28 = 28;
	public static final int ATTRS_16842964_2130969936_INDEX_4 = 4;
	public static final int ATTRS_16843237_2130969765_INDEX_12 = 12;
	/**
	 * Position 0 of ATTRS_2130968615_2130969448. Its last id, 2130969448 at position 15, is also
	 * at position 14 of ATTRS_16842927_2130969933 and position 28 of ATTRS_16842931_2130969945.
	 */
	public static final int ATTRS_2130968615_2130969448_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_35 = 35;
	public static final int ATTRS_16842964_2130969762_INDEX_6 = 6;
	public static final int ATTRS_16843039_2130969699_INDEX_3 = 3;
	public static final int ATTRS_16842804_2130969887_INDEX_25 = 25;
	public static final int ATTRS_16842766_2130969984_INDEX_29 = 29;
	public static final int ATTRS_16842964_2130969936_INDEX_5 = 5;
	public static final int ATTRS_2130968615_2130969448_INDEX_1 = 1;
	/**
	 * Position 0 of ATTRS_16842901_2130969882, which does not hold 16842905: positions 3 and 4
	 * hold 16842904 and 16842906.
	 */
	public static final int ATTRS_16842901_2130969882_INDEX_0 = 0;
	public static final int ATTRS_16842766_2130969779_INDEX_36 = 36;
	public static final int ATTRS_16842964_2130969762_INDEX_7 = 7;
	public static final int ATTRS_16843039_2130969699_INDEX_4 = 4;
	public static final int ATTRS_16842804_2130969887_INDEX_26 = 26;
	public static final int ATTRS_16842766_2130969984_INDEX_30 = 30;
	public static final int ATTRS_16842964_2130969936_INDEX_6 = 6;
	/**
	 * Position 0 of ATTRS_16843015_2130969986. 16843015 also opens the four-entry
	 * ATTRS_16843015_2130968740, which holds 2130968729 and 2130968739 at positions 1 and 2; in
	 * the eleven-entry array those ids are at positions 1 and 5.
	 */
	public static final int ATTRS_16843015_2130969986_INDEX_0 = 0;
	public static final int ATTRS_2130968615_2130969448_INDEX_2 = 2;
	public static final int ATTRS_16842901_2130969882_INDEX_1 = 1;
	public static final int ATTRS_16842766_2130969779_INDEX_37 = 37;
	public static final int ATTRS_16842964_2130969762_INDEX_8 = 8;
	public static final int ATTRS_16843039_2130969699_INDEX_5 = 5;
	public static final int ATTRS_16842804_2130969887_INDEX_27 = 27;
	public static final int ATTRS_16842766_2130969984_INDEX_31 = 31;
	public static final int ATTRS_16842964_2130969936_INDEX_7 = 7;
	public static final int ATTRS_16843015_2130969986_INDEX_1 = 1;
	public static final int ATTRS_2130968615_2130969448_INDEX_3 = 3;
	/**
	 * First constant for ATTRS_16843039_2130969694_OF_10, which has one constant for each of its
	 * positions from 0 to 9.
	 */
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_0 = 0;
	public static final int ATTRS_16842901_2130969882_INDEX_2 = 2;
	public static final int ATTRS_16842766_2130969779_INDEX_38 = 38;
	public static final int ATTRS_16843039_2130969699_INDEX_6 = 6;
	public static final int ATTRS_16842804_2130969887_INDEX_28 = 28;
	public static final int ATTRS_16842766_2130969984_INDEX_32 = 32;
	public static final int ATTRS_16842964_2130969936_INDEX_8 = 8;
	public static final int ATTRS_16843015_2130969986_INDEX_2 = 2;
	public static final int ATTRS_2130968615_2130969448_INDEX_4 = 4;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_1 = 1;
	public static final int ATTRS_16842901_2130969882_INDEX_3 = 3;
	public static final int ATTRS_16842766_2130969779_INDEX_39 = 39;
	public static final int ATTRS_16843039_2130969699_INDEX_7 = 7;
	public static final int ATTRS_16842804_2130969887_INDEX_29 = 29;
	public static final int ATTRS_16842766_2130969984_INDEX_35 = 35;
	public static final int ATTRS_16842964_2130969936_INDEX_9 = 9;
	public static final int ATTRS_16843015_2130969986_INDEX_3 = 3;
	public static final int ATTRS_2130968615_2130969448_INDEX_5 = 5;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_2 = 2;
	public static final int ATTRS_16842901_2130969882_INDEX_4 = 4;
	public static final int ATTRS_16842766_2130969779_INDEX_40 = 40;
	/**
	 * Position 0 of ATTRS_2130969352_2130969354, whose three ids are consecutive, so index n here
	 * selects 2130969352 plus n.
	 */
	public static final int ATTRS_2130969352_2130969354_INDEX_0 = 0;
	public static final int ATTRS_16843039_2130969699_INDEX_8 = 8;
	public static final int ATTRS_16842804_2130969887_INDEX_30 = 30;
	public static final int ATTRS_16842766_2130969984_INDEX_36 = 36;
	public static final int ATTRS_16842964_2130969936_INDEX_10 = 10;
	public static final int ATTRS_16843015_2130969986_INDEX_4 = 4;
	public static final int ATTRS_2130968615_2130969448_INDEX_6 = 6;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_3 = 3;
	public static final int ATTRS_16842901_2130969882_INDEX_5 = 5;
	public static final int ATTRS_16842766_2130969779_INDEX_41 = 41;
	public static final int ATTRS_2130969352_2130969354_INDEX_1 = 1;
	public static final int ATTRS_16843039_2130969699_INDEX_9 = 9;
	public static final int ATTRS_16842804_2130969887_INDEX_31 = 31;
	public static final int ATTRS_16842964_2130969936_INDEX_11 = 11;
	public static final int ATTRS_16843015_2130969986_INDEX_6 = 6;
	public static final int ATTRS_2130968615_2130969448_INDEX_7 = 7;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_4 = 4;
	public static final int ATTRS_16842901_2130969882_INDEX_6 = 6;
	public static final int ATTRS_16842766_2130969779_INDEX_42 = 42;
	public static final int ATTRS_2130969352_2130969354_INDEX_2 = 2;
	public static final int ATTRS_16843039_2130969699_INDEX_10 = 10;
	public static final int ATTRS_16842804_2130969887_INDEX_32 = 32;
	/**
	 * The one valid index of the one-entry ATTRS_2130968689; index 1 exists only in the two-entry
	 * ATTRS_2130968689_2130968690.
	 */
	public static final int ATTRS_2130968689_INDEX_0 = 0;
	public static final int ATTRS_16842964_2130969936_INDEX_12 = 12;
	public static final int ATTRS_16843015_2130969986_INDEX_7 = 7;
	public static final int ATTRS_2130968615_2130969448_INDEX_8 = 8;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_5 = 5;
	public static final int ATTRS_16842901_2130969882_INDEX_7 = 7;
	public static final int ATTRS_16842766_2130969779_INDEX_43 = 43;
	public static final int ATTRS_16843039_2130969699_INDEX_11 = 11;
	public static final int ATTRS_16842804_2130969887_INDEX_33 = 33;
	public static final int ATTRS_16842964_2130969936_INDEX_13 = 13;
	public static final int ATTRS_16843015_2130969986_INDEX_8 = 8;
	public static final int ATTRS_2130968615_2130969448_INDEX_9 = 9;
	public static final int ATTRS_16843039_2130969694_OF_10_INDEX_6 = 6;
	public static final int ATTRS_16842901_2130969882_INDEX_8 = 8;
	/**
	 * Selects 2130969185, the second id of the run 2130969184 to 2130969187 at positions 43 to 46
	 * of ATTRS_16842766_2130969779.
	 */
	public static final int ATTRS_16842766_2130969779_INDEX_44 = 44;

	/**
	 * Twenty-nine ids at positions 0 to 28. The six-entry ATTRS_2130968657_2130969935_OF_6 has the
	 * same first and last ids, so the OF_29 suffix, this array's length, is what tells the two
	 * names apart.
	 */
	public static final int[] ATTRS_2130968657_2130969935_OF_29 = new int[]{
			2130968657,
			2130968664,
			2130968665,
			2130968912,
			2130968913,
			2130968914,
			2130968915,
			2130968916,
			2130968917,
			2130968958,
			2130968989,
			2130968990,
			2130969024,
			2130969183,
			2130969191,
			2130969197,
			2130969198,
			2130969202,
			2130969222,
			2130969247,
			2130969379,
			2130969555,
			2130969616,
			2130969635,
			2130969636,
			2130969772,
			2130969776,
			2130969921,
			2130969935,
	};
	/**
	 * One-entry array holding 16842931. The same id opens ATTRS_16842931_2130969349,
	 * ATTRS_16842931_16843137 and ATTRS_16842931_2130969945, and each of those is a separate array
	 * object.
	 */
	public static final int[] ATTRS_16842931 = new int[]{
			16842931,
	};
	public static final int[] ATTRS_16843071 = new int[]{
			16843071,
	};
	/**
	 * Zero-length array: it has no valid index, any read from it throws
	 * ArrayIndexOutOfBoundsException and a loop over it runs zero times. NO_ATTRS is also empty
	 * but is a separate array, so == between the two is false.
	 */
	public static final int[] EMPTY_ATTRS = new int[]{
	};
	/**
	 * Six ids, and each but 2130968827 is also in ATTRS_2130968657_2130969935_OF_29, though at
	 * other positions: 2130969183 is at 3 here and 13 there, and 2130969776 is at 4 here and 26
	 * there.
	 */
	public static final int[] ATTRS_2130968657_2130969935_OF_6 = new int[]{
			2130968657,
			2130968664,
			2130968827,
			2130969183,
			2130969776,
			2130969935,
	};
	public static final int[] ATTRS_2130969057_2130969229 = new int[]{
			2130969057,
			2130969229,
	};
	/**
	 * Eight ids from 16842994 to 2130969717; the two numbers in a name are its first and last
	 * elements, not a count, so this array has eight entries.
	 */
	public static final int[] ATTRS_16842994_2130969717 = new int[]{
			16842994,
			2130968732,
			2130968735,
			2130969367,
			2130969368,
			2130969550,
			2130969709,
			2130969717,
	};
	/**
	 * Six ids: 16843036, then 16843156 to 16843158, then 16843532 and 16843533.
	 * ATTRS_16843036_16843533_DUPLICATE holds the same six in the same order.
	 */
	public static final int[] ATTRS_16843036_16843533 = new int[]{
			16843036,
			16843156,
			16843157,
			16843158,
			16843532,
			16843533,
	};
	/**
	 * Two ids. 16843161, at position 1 here, opens ATTRS_16843161_16843851 and is the only id of
	 * ATTRS_16843161.
	 */
	public static final int[] ATTRS_16842960_16843161 = new int[]{
			16842960,
			16843161,
	};
	public static final int[] ATTRS_16843161_16843851 = new int[]{
			16843161,
			16843849,
			16843850,
			16843851,
	};
	public static final int[] ATTRS_16842964_2130969762 = new int[]{
			16842964,
			16843919,
			16844096,
			2130969024,
			2130969058,
			2130969356,
			2130969357,
			2130969358,
			2130969762,
	};
	/**
	 * Four ids with a gap: positions 0 and 1 hold 2130969753 and 2130969754 and positions 2 and 3
	 * hold 2130969758 and 2130969759. 2130969756 and 2130969757 form ATTRS_2130969756_2130969757,
	 * and 2130969755 sits at position 10 of ATTRS_16843237_2130969765.
	 */
	public static final int[] ATTRS_2130969753_2130969759 = new int[]{
			2130969753,
			2130969754,
			2130969758,
			2130969759,
	};
	public static final int[] ATTRS_2130969352_2130969354 = new int[]{
			2130969352,
			2130969353,
			2130969354,
	};
	public static final int[] NO_ATTRS = new int[]{
	};
	/**
	 * Four ids: 16843033 at position 0, 2130969740 at 1, then the consecutive pair 2130969918 and
	 * 2130969919 at positions 2 and 3.
	 */
	public static final int[] ATTRS_16843033_2130969919 = new int[]{
			16843033,
			2130969740,
			2130969918,
			2130969919,
	};
	/**
	 * Four ids whose last three, 2130969912 to 2130969914, are consecutive; 16843074 at position 0
	 * also sits at position 2 of ATTRS_16843044_2130969962.
	 */
	public static final int[] ATTRS_16843074_2130969914 = new int[]{
			16843074,
			2130969912,
			2130969913,
			2130969914,
	};
	/**
	 * Seven ids, each below 2130000000: 16842804, then 16843117 to 16843120 at positions 1 to 4,
	 * then 16843666 and 16843667.
	 */
	public static final int[] ATTRS_16842804_16843667 = new int[]{
			16842804,
			16843117,
			16843118,
			16843119,
			16843120,
			16843666,
			16843667,
	};
	/**
	 * Twenty-two ids ending with 2130969882. The sixteen-entry ATTRS_16842901_2130969882 ends with
	 * the same id, at position 15 instead of 21, so only the first number of each name tells the
	 * two apart.
	 */
	public static final int[] ATTRS_16842804_2130969882 = new int[]{
			16842804,
			2130968650,
			2130968651,
			2130968652,
			2130968653,
			2130968654,
			2130969002,
			2130969003,
			2130969004,
			2130969005,
			2130969007,
			2130969008,
			2130969009,
			2130969010,
			2130969028,
			2130969112,
			2130969148,
			2130969157,
			2130969276,
			2130969360,
			2130969827,
			2130969882,
	};
	/**
	 * One hundred twenty-seven ids at positions 0 to 126, the longest array in this class; only
	 * the first two, 16842839 and 16842926, are below 2130000000.
	 */
	public static final int[] ATTRS_16842839_2130970016 = new int[]{
			16842839,
			16842926,
			2130968579,
			2130968580,
			2130968581,
			2130968582,
			2130968583,
			2130968584,
			2130968585,
			2130968586,
			2130968587,
			2130968588,
			2130968589,
			2130968590,
			2130968591,
			2130968593,
			2130968594,
			2130968595,
			2130968596,
			2130968597,
			2130968598,
			2130968599,
			2130968600,
			2130968601,
			2130968602,
			2130968603,
			2130968604,
			2130968605,
			2130968606,
			2130968607,
			2130968608,
			2130968609,
			2130968610,
			2130968611,
			2130968617,
			2130968621,
			2130968622,
			2130968623,
			2130968624,
			2130968648,
			2130968705,
			2130968724,
			2130968725,
			2130968726,
			2130968727,
			2130968728,
			2130968737,
			2130968738,
			2130968773,
			2130968784,
			2130968840,
			2130968841,
			2130968842,
			2130968844,
			2130968845,
			2130968846,
			2130968847,
			2130968872,
			2130968874,
			2130968896,
			2130968927,
			2130968980,
			2130968985,
			2130968986,
			2130968992,
			2130968997,
			2130969015,
			2130969016,
			2130969020,
			2130969021,
			2130969023,
			2130969197,
			2130969216,
			2130969363,
			2130969364,
			2130969365,
			2130969366,
			2130969369,
			2130969370,
			2130969371,
			2130969372,
			2130969373,
			2130969374,
			2130969375,
			2130969376,
			2130969377,
			2130969586,
			2130969587,
			2130969588,
			2130969615,
			2130969617,
			2130969643,
			2130969645,
			2130969646,
			2130969647,
			2130969674,
			2130969679,
			2130969681,
			2130969682,
			2130969728,
			2130969729,
			2130969789,
			2130969850,
			2130969852,
			2130969853,
			2130969854,
			2130969856,
			2130969857,
			2130969858,
			2130969859,
			2130969870,
			2130969871,
			2130969938,
			2130969939,
			2130969941,
			2130969942,
			2130969992,
			2130970007,
			2130970008,
			2130970009,
			2130970010,
			2130970011,
			2130970012,
			2130970013,
			2130970014,
			2130970015,
			2130970016,
	};
	/**
	 * Twenty-seven ids without 2130968673, so positions 6 and 7 hold 2130968672 and 2130968674 and
	 * INDEX_7 of this array selects the latter. Positions 25 and 26 hold 2130969990 and
	 * 2130969991, and 26 is the last valid index.
	 */
	public static final int[] ATTRS_2130968646_2130969991 = new int[]{
			2130968646,
			2130968658,
			2130968668,
			2130968669,
			2130968670,
			2130968671,
			2130968672,
			2130968674,
			2130968675,
			2130968676,
			2130968677,
			2130968678,
			2130968679,
			2130968680,
			2130968681,
			2130968682,
			2130968683,
			2130968684,
			2130969199,
			2130969200,
			2130969275,
			2130969440,
			2130969444,
			2130969563,
			2130969565,
			2130969990,
			2130969991,
	};
	/**
	 * Ten ids from 16843065 to 2130969960; 2130969950 at position 7 is also at position 24 of
	 * ATTRS_16842766_2130969959.
	 */
	public static final int[] ATTRS_16843065_2130969960 = new int[]{
			16843065,
			2130969188,
			2130969223,
			2130969228,
			2130969494,
			2130969700,
			2130969702,
			2130969950,
			2130969953,
			2130969960,
	};
	/**
	 * Seventeen ids; positions 3 to 9 hold the consecutive ids 2130969076 to 2130969082, so index
	 * n in that range selects 2130969073 plus n.
	 */
	public static final int[] ATTRS_2130968619_2130969657 = new int[]{
			2130968619,
			2130968666,
			2130969024,
			2130969076,
			2130969077,
			2130969078,
			2130969079,
			2130969080,
			2130969081,
			2130969082,
			2130969192,
			2130969449,
			2130969554,
			2130969578,
			2130969580,
			2130969581,
			2130969657,
	};
	public static final int[] ATTRS_16843072_2130969694 = new int[]{
			16843072,
			2130968902,
			2130969241,
			2130969686,
			2130969694,
	};
	/**
	 * Twenty-four ids. Its first three match the first three of ATTRS_16843039_2130969694_OF_8,
	 * and its positions 14 to 20, 2130969387, 2130969388, 2130969389, 2130969578, 2130969580,
	 * 2130969581 and 2130969585, are at positions 0 to 5 and 7 of ATTRS_2130969387_2130969585.
	 */
	public static final int[] ATTRS_16843039_2130969699 = new int[]{
			16843039,
			16843040,
			16843840,
			2130968666,
			2130968691,
			2130968692,
			2130968693,
			2130968694,
			2130968695,
			2130968697,
			2130968698,
			2130968699,
			2130968700,
			2130969165,
			2130969387,
			2130969388,
			2130969389,
			2130969578,
			2130969580,
			2130969581,
			2130969585,
			2130969686,
			2130969694,
			2130969699,
	};
	public static final int[] ATTRS_2130968628 = new int[]{
			2130968628,
	};
	public static final int[] ATTRS_2130969642_2130969697 = new int[]{
			2130969642,
			2130969697,
	};
	public static final int[] ATTRS_16843071_2130968924 = new int[]{
			16843071,
			16843072,
			2130968748,
			2130968749,
			2130968750,
			2130968752,
			2130968753,
			2130968754,
			2130968918,
			2130968919,
			2130968921,
			2130968922,
			2130968924,
	};
	public static final int[] ATTRS_2130968756_2130968766 = new int[]{
			2130968756,
			2130968757,
			2130968758,
			2130968759,
			2130968760,
			2130968761,
			2130968762,
			2130968763,
			2130968764,
			2130968765,
			2130968766,
	};
	/**
	 * Four ids: 16843016, then the consecutive 2130968770 to 2130968772.
	 */
	public static final int[] ATTRS_16843016_2130968772 = new int[]{
			16843016,
			2130968770,
			2130968771,
			2130968772,
	};
	/**
	 * Forty-two ids. Positions 25 to 31 hold the consecutive ids 2130968820 to 2130968826, and
	 * 2130968820 also sits at position 12 of ATTRS_16842804_2130969998.
	 */
	public static final int[] ATTRS_16842804_2130969887 = new int[]{
			16842804,
			16842901,
			16842904,
			16842923,
			16843039,
			16843087,
			16843237,
			2130968776,
			2130968777,
			2130968781,
			2130968782,
			2130968785,
			2130968786,
			2130968787,
			2130968789,
			2130968790,
			2130968791,
			2130968792,
			2130968793,
			2130968794,
			2130968795,
			2130968800,
			2130968801,
			2130968802,
			2130968804,
			2130968820,
			2130968821,
			2130968822,
			2130968823,
			2130968824,
			2130968825,
			2130968826,
			2130969042,
			2130969189,
			2130969203,
			2130969208,
			2130969660,
			2130969686,
			2130969694,
			2130969705,
			2130969872,
			2130969887,
	};
	/**
	 * Seven ids. 2130969683 at position 4 and 2130969720 at 6 are at positions 2 and 3 of
	 * ATTRS_16842766_2130969720, so the same two ids need different indexes in the two arrays.
	 */
	public static final int[] ATTRS_2130968775_2130969720 = new int[]{
			2130968775,
			2130968796,
			2130968797,
			2130968798,
			2130969683,
			2130969718,
			2130969720,
	};
	/**
	 * Three ids without 2130969225: 2130969224, 2130969226 and 2130969227. 2130969225 sits at
	 * position 1 of ATTRS_2130969221_2130969959.
	 */
	public static final int[] ATTRS_2130969224_2130969227 = new int[]{
			2130969224,
			2130969226,
			2130969227,
	};
	public static final int[] ATTRS_2130968816_2130968819 = new int[]{
			2130968816,
			2130968819,
	};
	public static final int[] ATTRS_2130968817_2130969684 = new int[]{
			2130968817,
			2130969418,
			2130969684,
	};
	/**
	 * Twenty-four ids; positions 4 to 11 hold the consecutive ids 2130969060 to 2130969067.
	 */
	public static final int[] ATTRS_2130968831_2130969937 = new int[]{
			2130968831,
			2130968832,
			2130968833,
			2130968925,
			2130969060,
			2130969061,
			2130969062,
			2130969063,
			2130969064,
			2130969065,
			2130969066,
			2130969067,
			2130969075,
			2130969159,
			2130969443,
			2130969668,
			2130969670,
			2130969763,
			2130969921,
			2130969923,
			2130969924,
			2130969931,
			2130969934,
			2130969937,
	};
	public static final int[] ATTRS_2130969290_2130969291 = new int[]{
			2130969290,
			2130969291,
	};
	/**
	 * Five ids. 16843173 also opens the two-entry ATTRS_16843173_16844052 and sits at position 2
	 * of ATTRS_16843093_2130969686.
	 */
	public static final int[] ATTRS_16843173_2130969271 = new int[]{
			16843173,
			16843551,
			16844359,
			2130968629,
			2130969271,
	};
	public static final int[] ATTRS_16843015_2130968740 = new int[]{
			16843015,
			2130968729,
			2130968739,
			2130968740,
	};
	/**
	 * One hundred twenty-four ids. ATTRS_16842948_2130969355 and ATTRS_16842948_2130969967 share
	 * its first id and long stretches of its middle, but each adds or drops ids, so the same id
	 * lands at different positions: 2130969128 is at 36 here, 37 in ATTRS_16842948_2130969355 and
	 * 40 in ATTRS_16842948_2130969967.
	 */
	public static final int[] ATTRS_16842948_2130969997 = new int[]{
			16842948,
			16842960,
			16842972,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843039,
			16843040,
			16843071,
			16843072,
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843701,
			16843702,
			16843770,
			16843840,
			2130968634,
			2130968637,
			2130968686,
			2130968687,
			2130968688,
			2130968768,
			2130968907,
			2130968908,
			2130969001,
			2130969128,
			2130969129,
			2130969130,
			2130969131,
			2130969132,
			2130969133,
			2130969134,
			2130969135,
			2130969136,
			2130969137,
			2130969138,
			2130969139,
			2130969140,
			2130969142,
			2130969143,
			2130969144,
			2130969145,
			2130969146,
			2130969179,
			2130969292,
			2130969293,
			2130969294,
			2130969295,
			2130969296,
			2130969297,
			2130969298,
			2130969299,
			2130969300,
			2130969301,
			2130969302,
			2130969303,
			2130969304,
			2130969305,
			2130969306,
			2130969307,
			2130969308,
			2130969309,
			2130969310,
			2130969311,
			2130969312,
			2130969313,
			2130969314,
			2130969315,
			2130969316,
			2130969317,
			2130969318,
			2130969319,
			2130969320,
			2130969321,
			2130969322,
			2130969323,
			2130969324,
			2130969325,
			2130969326,
			2130969327,
			2130969328,
			2130969329,
			2130969330,
			2130969331,
			2130969332,
			2130969333,
			2130969334,
			2130969335,
			2130969336,
			2130969337,
			2130969339,
			2130969340,
			2130969341,
			2130969342,
			2130969343,
			2130969344,
			2130969345,
			2130969346,
			2130969347,
			2130969350,
			2130969355,
			2130969544,
			2130969545,
			2130969594,
			2130969602,
			2130969608,
			2130969637,
			2130969638,
			2130969639,
			2130969963,
			2130969965,
			2130969967,
			2130969997,
	};
	/**
	 * One hundred fifteen ids at positions 0 to 114, ending with 2130969350, 2130969351 and
	 * 2130969355 at 112 to 114.
	 */
	public static final int[] ATTRS_16842948_2130969355 = new int[]{
			16842948,
			16842965,
			16842966,
			16842967,
			16842968,
			16842969,
			16842972,
			16842996,
			16842997,
			16842998,
			16842999,
			16843000,
			16843001,
			16843002,
			16843039,
			16843040,
			16843071,
			16843072,
			16843699,
			16843700,
			16843701,
			16843702,
			16843840,
			16844091,
			16844092,
			2130968686,
			2130968687,
			2130968688,
			2130968768,
			2130968808,
			2130968809,
			2130968810,
			2130968811,
			2130968812,
			2130968904,
			2130968907,
			2130968908,
			2130969128,
			2130969129,
			2130969130,
			2130969131,
			2130969132,
			2130969133,
			2130969134,
			2130969135,
			2130969136,
			2130969137,
			2130969138,
			2130969139,
			2130969140,
			2130969142,
			2130969143,
			2130969144,
			2130969145,
			2130969146,
			2130969179,
			2130969284,
			2130969292,
			2130969293,
			2130969294,
			2130969295,
			2130969296,
			2130969297,
			2130969298,
			2130969299,
			2130969300,
			2130969301,
			2130969302,
			2130969303,
			2130969304,
			2130969305,
			2130969306,
			2130969307,
			2130969308,
			2130969309,
			2130969310,
			2130969311,
			2130969312,
			2130969313,
			2130969314,
			2130969315,
			2130969316,
			2130969317,
			2130969318,
			2130969319,
			2130969320,
			2130969321,
			2130969322,
			2130969323,
			2130969324,
			2130969325,
			2130969326,
			2130969327,
			2130969328,
			2130969329,
			2130969330,
			2130969331,
			2130969332,
			2130969333,
			2130969334,
			2130969335,
			2130969336,
			2130969337,
			2130969339,
			2130969340,
			2130969341,
			2130969342,
			2130969343,
			2130969344,
			2130969345,
			2130969346,
			2130969347,
			2130969350,
			2130969351,
			2130969355,
	};
	public static final int[] ATTRS_2130968910_2130969607 = new int[]{
			2130968910,
			2130969607,
	};
	/**
	 * One hundred twenty-three ids at positions 0 to 122; its last two, 2130969965 and 2130969967,
	 * also close ATTRS_16843551_2130969967.
	 */
	public static final int[] ATTRS_16842948_2130969967 = new int[]{
			16842948,
			16842960,
			16842972,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843039,
			16843040,
			16843071,
			16843072,
			16843189,
			16843190,
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843701,
			16843702,
			16843770,
			16843840,
			2130968634,
			2130968637,
			2130968686,
			2130968687,
			2130968688,
			2130968768,
			2130968903,
			2130968907,
			2130968908,
			2130968978,
			2130969001,
			2130969128,
			2130969129,
			2130969130,
			2130969131,
			2130969132,
			2130969133,
			2130969134,
			2130969135,
			2130969136,
			2130969137,
			2130969138,
			2130969139,
			2130969140,
			2130969142,
			2130969143,
			2130969144,
			2130969145,
			2130969146,
			2130969179,
			2130969292,
			2130969293,
			2130969294,
			2130969295,
			2130969296,
			2130969297,
			2130969298,
			2130969299,
			2130969300,
			2130969301,
			2130969302,
			2130969303,
			2130969304,
			2130969305,
			2130969306,
			2130969307,
			2130969308,
			2130969309,
			2130969311,
			2130969312,
			2130969313,
			2130969314,
			2130969315,
			2130969316,
			2130969317,
			2130969318,
			2130969319,
			2130969320,
			2130969321,
			2130969322,
			2130969323,
			2130969324,
			2130969325,
			2130969326,
			2130969327,
			2130969328,
			2130969329,
			2130969330,
			2130969331,
			2130969332,
			2130969334,
			2130969335,
			2130969336,
			2130969337,
			2130969339,
			2130969340,
			2130969341,
			2130969342,
			2130969343,
			2130969344,
			2130969345,
			2130969346,
			2130969347,
			2130969350,
			2130969355,
			2130969544,
			2130969545,
			2130969594,
			2130969602,
			2130969608,
			2130969639,
			2130969751,
			2130969965,
			2130969967,
	};
	public static final int[] ATTRS_2130969270_2130969761 = new int[]{
			2130969270,
			2130969761,
	};
	/**
	 * Seven ids; positions 1 to 3 hold the consecutive ids 2130969287 to 2130969289.
	 */
	public static final int[] ATTRS_16842931_2130969349 = new int[]{
			16842931,
			2130969287,
			2130969288,
			2130969289,
			2130969338,
			2130969348,
			2130969349,
	};
	/**
	 * Eleven ids. Positions 1 to 6 hold 2130968952 to 2130968957 and positions 7 to 9 hold
	 * 2130968959 to 2130968961; 2130968958 is not here but sits at position 9 of
	 * ATTRS_2130968657_2130969935_OF_29.
	 */
	public static final int[] ATTRS_2130968645_2130969490 = new int[]{
			2130968645,
			2130968952,
			2130968953,
			2130968954,
			2130968955,
			2130968956,
			2130968957,
			2130968959,
			2130968960,
			2130968961,
			2130969490,
	};
	public static final int[] ATTRS_2130968643_2130969893 = new int[]{
			2130968643,
			2130968644,
			2130968685,
			2130968839,
			2130969006,
			2130969164,
			2130969727,
			2130969893,
	};
	/**
	 * One-entry array holding 2130969024, an id that also recurs in many arrays here, for example
	 * at position 4 of ATTRS_16842766_2130969984 and position 6 of
	 * ATTRS_16843039_2130969694_OF_10.
	 */
	public static final int[] ATTRS_2130969024 = new int[]{
			2130969024,
	};
	public static final int[] ATTRS_2130968830_2130969710 = new int[]{
			2130968830,
			2130969024,
			2130969068,
			2130969069,
			2130969189,
			2130969705,
			2130969710,
	};
	public static final int[] ATTRS_2130968689_2130968690 = new int[]{
			2130968689,
			2130968690,
	};
	public static final int[] ATTRS_16842766_2130969984 = new int[]{
			16842766,
			2130968666,
			2130968667,
			2130968704,
			2130969024,
			2130969042,
			2130969083,
			2130969084,
			2130969085,
			2130969086,
			2130969087,
			2130969088,
			2130969089,
			2130969090,
			2130969091,
			2130969092,
			2130969093,
			2130969094,
			2130969095,
			2130969096,
			2130969097,
			2130969098,
			2130969099,
			2130969100,
			2130969101,
			2130969102,
			2130969103,
			2130969104,
			2130969189,
			2130969201,
			2130969442,
			2130969633,
			2130969660,
			2130969686,
			2130969694,
			2130969705,
			2130969984,
	};
	public static final int[] ATTRS_2130968689 = new int[]{
			2130968689,
	};
	public static final int[] ATTRS_2130969258_2130969361 = new int[]{
			2130969258,
			2130969361,
	};
	/**
	 * Seven consecutive ids, 2130969149 to 2130969155, so position n holds 2130969149 plus n.
	 */
	public static final int[] ATTRS_2130969149_2130969155 = new int[]{
			2130969149,
			2130969150,
			2130969151,
			2130969152,
			2130969153,
			2130969154,
			2130969155,
	};
	/**
	 * Ten ids; positions 5 to 8 hold 2130969147, 2130969156, 2130969157 and 2130969158, and
	 * 2130969157 also sits at position 13 of ATTRS_16842901_2130969882.
	 */
	public static final int[] ATTRS_16844082_2130969972 = new int[]{
			16844082,
			16844083,
			16844095,
			16844143,
			16844144,
			2130969147,
			2130969156,
			2130969157,
			2130969158,
			2130969972,
	};
	public static final int[] ATTRS_16843017_2130969161 = new int[]{
			16843017,
			16843264,
			2130969161,
	};
	/**
	 * Three ids. ATTRS_16842755_16842961_OF_2 lacks only the middle one, 16842960, so 16842961 is
	 * at position 2 here and position 1 there; each OF suffix gives its array's length.
	 */
	public static final int[] ATTRS_16842755_16842961_OF_3 = new int[]{
			16842755,
			16842960,
			16842961,
	};
	public static final int[] ATTRS_16842755_16842961_OF_2 = new int[]{
			16842755,
			16842961,
	};
	/**
	 * Twelve ids; 16843169 to 16843172 sit at positions 2 to 5 and 16844048 to 16844051 at
	 * positions 8 to 11.
	 */
	public static final int[] ATTRS_16843165_16844051 = new int[]{
			16843165,
			16843166,
			16843169,
			16843170,
			16843171,
			16843172,
			16843265,
			16843275,
			16844048,
			16844049,
			16844050,
			16844051,
	};
	public static final int[] ATTRS_16843173_16844052 = new int[]{
			16843173,
			16844052,
	};
	public static final int[] ATTRS_2130968631_2130969999 = new int[]{
			2130968631,
			2130968701,
			2130968723,
			2130968926,
			2130968947,
			2130969217,
			2130969218,
			2130969219,
			2130969220,
			2130969576,
			2130969662,
			2130969663,
			2130969665,
			2130969999,
	};
	public static final int[] ATTRS_2130969387_2130969585 = new int[]{
			2130969387,
			2130969388,
			2130969389,
			2130969578,
			2130969580,
			2130969581,
			2130969583,
			2130969585,
	};
	/**
	 * Nineteen ids; positions 0 to 9 hold the consecutive ids 16843551 to 16843560.
	 * ATTRS_16843552_2130969963 holds 16843552 to 16843560 at positions 0 to 8, so each index
	 * there is one lower than here for the same id.
	 */
	public static final int[] ATTRS_16843551_2130969967 = new int[]{
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130968951,
			2130969163,
			2130969544,
			2130969546,
			2130969963,
			2130969965,
			2130969967,
	};
	/**
	 * Twenty-one ids. Its first sixteen entries match ATTRS_16843551_2130970004 position for
	 * position; from 16 on this array holds 2130970001 to 2130970005 and that one 2130970000 to
	 * 2130970004, so index 16 gives 2130970001 here and 2130970000 there.
	 */
	public static final int[] ATTRS_16843551_2130970005 = new int[]{
			16843551,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130968951,
			2130969163,
			2130969544,
			2130969546,
			2130969965,
			2130969967,
			2130970001,
			2130970002,
			2130970003,
			2130970004,
			2130970005,
	};
	public static final int[] ATTRS_2130968951_2130969965 = new int[]{
			2130968951,
			2130969001,
			2130969163,
			2130969268,
			2130969546,
			2130969594,
			2130969596,
			2130969597,
			2130969598,
			2130969599,
			2130969721,
			2130969965,
	};
	/**
	 * Twenty-one ids; positions 16 to 20 hold the consecutive ids 2130970000 to 2130970004, so
	 * index n in that range selects 2130969984 plus n.
	 */
	public static final int[] ATTRS_16843551_2130970004 = new int[]{
			16843551,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130968951,
			2130969163,
			2130969544,
			2130969546,
			2130969965,
			2130969967,
			2130970000,
			2130970001,
			2130970002,
			2130970003,
			2130970004,
	};
	/**
	 * Thirteen ids; 2130969547 and 2130969548 sit at positions 2 and 3, 2130969969 to 2130969971
	 * at 7 to 9, and 2130969994 to 2130969996 at 10 to 12.
	 */
	public static final int[] ATTRS_2130969163_2130969996 = new int[]{
			2130969163,
			2130969546,
			2130969547,
			2130969548,
			2130969566,
			2130969568,
			2130969569,
			2130969969,
			2130969970,
			2130969971,
			2130969994,
			2130969995,
			2130969996,
	};
	/**
	 * Seventy-six ids at positions 0 to 75. The long run from 2130969292 at position 16 goes up to
	 * 2130969325 at 49 and then jumps to 2130969327 at 50; 2130969326 sits instead at position 2
	 * of ATTRS_16842972_2130969997.
	 */
	public static final int[] ATTRS_16842948_2130969497 = new int[]{
			16842948,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843701,
			16843702,
			2130968686,
			2130968687,
			2130968688,
			2130968768,
			2130968907,
			2130968908,
			2130969179,
			2130969292,
			2130969293,
			2130969294,
			2130969295,
			2130969296,
			2130969297,
			2130969298,
			2130969299,
			2130969300,
			2130969301,
			2130969302,
			2130969303,
			2130969304,
			2130969305,
			2130969306,
			2130969307,
			2130969308,
			2130969309,
			2130969310,
			2130969311,
			2130969312,
			2130969313,
			2130969314,
			2130969315,
			2130969316,
			2130969317,
			2130969318,
			2130969319,
			2130969320,
			2130969321,
			2130969322,
			2130969323,
			2130969324,
			2130969325,
			2130969327,
			2130969328,
			2130969329,
			2130969330,
			2130969331,
			2130969332,
			2130969333,
			2130969334,
			2130969335,
			2130969336,
			2130969337,
			2130969339,
			2130969340,
			2130969341,
			2130969342,
			2130969343,
			2130969344,
			2130969345,
			2130969346,
			2130969347,
			2130969350,
			2130969355,
			2130969441,
			2130969446,
			2130969493,
			2130969497,
	};
	public static final int[] ATTRS_16842927_2130969703 = new int[]{
			16842927,
			16842948,
			16843046,
			16843047,
			16843048,
			2130968990,
			2130968995,
			2130969447,
			2130969703,
	};
	public static final int[] ATTRS_16842931_16843137 = new int[]{
			16842931,
			16842996,
			16842997,
			16843137,
	};
	public static final int[] ATTRS_2130969221_2130969959 = new int[]{
			2130969221,
			2130969225,
			2130969959,
	};
	public static final int[] ATTRS_16843436_16843437 = new int[]{
			16843436,
			16843437,
	};
	public static final int[] ATTRS_2130968659_2130968666 = new int[]{
			2130968659,
			2130968660,
			2130968661,
			2130968662,
			2130968666,
	};
	/**
	 * Six consecutive ids, 2130969390 to 2130969395, so position n holds 2130969390 plus n.
	 */
	public static final int[] ATTRS_2130969390_2130969395 = new int[]{
			2130969390,
			2130969391,
			2130969392,
			2130969393,
			2130969394,
			2130969395,
	};
	public static final int[] ATTRS_16843296_2130969716 = new int[]{
			16843296,
			16843916,
			2130969014,
			2130969713,
			2130969714,
			2130969715,
			2130969716,
	};
	/**
	 * Twenty-two ids; position 16 holds 2130969660, 17 and 18 hold 2130969686 and 2130969694, and
	 * 19 to 21 hold 2130969764, 2130969765 and 2130969936.
	 */
	public static final int[] ATTRS_16842964_2130969936 = new int[]{
			16842964,
			16843191,
			16843192,
			16843193,
			16843194,
			16843237,
			2130968666,
			2130968667,
			2130968935,
			2130969024,
			2130969202,
			2130969204,
			2130969205,
			2130969206,
			2130969209,
			2130969210,
			2130969660,
			2130969686,
			2130969694,
			2130969764,
			2130969765,
			2130969936,
	};
	public static final int[] ATTRS_16842766_2130969720 = new int[]{
			16842766,
			2130968774,
			2130969683,
			2130969720,
	};
	/**
	 * Eleven ids; positions 2 to 5 hold the consecutive ids 2130968964 to 2130968967 and positions
	 * 8 to 10 hold 2130970017 to 2130970019.
	 */
	public static final int[] ATTRS_16843277_2130970019 = new int[]{
			16843277,
			2130968666,
			2130968964,
			2130968965,
			2130968966,
			2130968967,
			2130969561,
			2130969644,
			2130970017,
			2130970018,
			2130970019,
	};
	/**
	 * Ten ids; 2130969251 and 2130969252 at positions 5 and 6 also sit at positions 17 and 18 of
	 * ATTRS_16842931_2130969945.
	 */
	public static final int[] ATTRS_16843191_2130969265 = new int[]{
			16843191,
			16843192,
			16843193,
			16843194,
			2130969239,
			2130969251,
			2130969252,
			2130969259,
			2130969260,
			2130969265,
	};
	public static final int[] ATTRS_16843237_2130969765 = new int[]{
			16843237,
			2130968751,
			2130968776,
			2130968778,
			2130968779,
			2130968780,
			2130968781,
			2130969660,
			2130969686,
			2130969694,
			2130969755,
			2130969764,
			2130969765,
	};
	public static final int[] ATTRS_16843015_2130969986 = new int[]{
			16843015,
			2130968729,
			2130968731,
			2130968733,
			2130968734,
			2130968739,
			2130968767,
			2130968783,
			2130969046,
			2130969053,
			2130969986,
	};
	public static final int[] ATTRS_2130969756_2130969757 = new int[]{
			2130969756,
			2130969757,
	};
	public static final int[] ATTRS_2130968991_2130969277 = new int[]{
			2130968991,
			2130968993,
			2130968994,
			2130968996,
			2130969277,
	};
	public static final int[] ATTRS_2130968739_2130969986 = new int[]{
			2130968739,
			2130969986,
	};
	public static final int[] ATTRS_2130969686_2130969694 = new int[]{
			2130969686,
			2130969694,
	};
	/**
	 * Seven ids: 2130969897 to 2130969900 at positions 0 to 3 and 2130969954 to 2130969956 at
	 * positions 4 to 6.
	 */
	public static final int[] ATTRS_2130969897_2130969956 = new int[]{
			2130969897,
			2130969898,
			2130969899,
			2130969900,
			2130969954,
			2130969955,
			2130969956,
	};
	public static final int[] ATTRS_16843958_2130969360 = new int[]{
			16843958,
			16844159,
			2130969360,
	};
	public static final int[] ATTRS_16842804_2130969360 = new int[]{
			16842804,
			16844159,
			2130969360,
	};
	public static final int[] ATTRS_2130968666_2130969269 = new int[]{
			2130968666,
			2130968818,
			2130969269,
	};
	public static final int[] ATTRS_2130969380_2130969922 = new int[]{
			2130969380,
			2130969382,
			2130969554,
			2130969773,
			2130969922,
	};
	/**
	 * Six ids with 16843230 to 16843232 at positions 3 to 5. ATTRS_16842754_2130969944 also holds
	 * 16842766 and 16842960, each one position later, and 16843156, 16843230 and 16843231, each
	 * two positions later, but follows 16843231 with 16843233 rather than 16843232.
	 */
	public static final int[] ATTRS_16842766_16843232 = new int[]{
			16842766,
			16842960,
			16843156,
			16843230,
			16843231,
			16843232,
	};
	/**
	 * Twenty-three ids; positions 7 to 11 hold the consecutive ids 16843233 to 16843237.
	 */
	public static final int[] ATTRS_16842754_2130969944 = new int[]{
			16842754,
			16842766,
			16842960,
			16843014,
			16843156,
			16843230,
			16843231,
			16843233,
			16843234,
			16843235,
			16843236,
			16843237,
			16843375,
			2130968592,
			2130968612,
			2130968614,
			2130968630,
			2130968911,
			2130969209,
			2130969210,
			2130969564,
			2130969701,
			2130969944,
	};
	/**
	 * Nine ids; positions 1 to 6 hold the consecutive ids 16843052 to 16843057.
	 */
	public static final int[] ATTRS_16842926_2130969766 = new int[]{
			16842926,
			16843052,
			16843053,
			16843054,
			16843055,
			16843056,
			16843057,
			2130969632,
			2130969766,
	};
	/**
	 * Six consecutive ids, 2130969498 to 2130969503.
	 */
	public static final int[] ATTRS_2130969498_2130969503 = new int[]{
			2130969498,
			2130969499,
			2130969500,
			2130969501,
			2130969502,
			2130969503,
	};
	public static final int[] ATTRS_2130968634_2130969965 = new int[]{
			2130968634,
			2130968637,
			2130969001,
			2130969543,
			2130969545,
			2130969594,
			2130969637,
			2130969638,
			2130969639,
			2130969965,
	};
	public static final int[] ATTRS_2130969567_2130969570 = new int[]{
			2130969567,
			2130969570,
	};
	public static final int[] ATTRS_2130968640_2130969706 = new int[]{
			2130968640,
			2130968948,
			2130969284,
			2130969504,
			2130969544,
			2130969706,
	};
	public static final int[] ATTRS_2130968968_2130969285 = new int[]{
			2130968968,
			2130969285,
	};
	public static final int[] ATTRS_2130969824_2130969826 = new int[]{
			2130969824,
			2130969825,
			2130969826,
	};
	public static final int[] ATTRS_16843093_2130969686 = new int[]{
			16843093,
			16843097,
			16843173,
			2130969386,
			2130969686,
	};
	/**
	 * Sixteen ids ending with 2130969448 at position 15; positions 10 to 13 hold the consecutive
	 * ids 2130969262 to 2130969265.
	 */
	public static final int[] ATTRS_2130968615_2130969448 = new int[]{
			2130968615,
			2130968666,
			2130969024,
			2130969237,
			2130969238,
			2130969243,
			2130969244,
			2130969248,
			2130969249,
			2130969250,
			2130969262,
			2130969263,
			2130969264,
			2130969265,
			2130969274,
			2130969448,
	};
	/**
	 * Eight ids; 2130969578, 2130969583 and 2130969585 at positions 3 to 5 also sit at positions
	 * 3, 6 and 7 of ATTRS_2130969387_2130969585.
	 */
	public static final int[] ATTRS_2130969182_2130969694 = new int[]{
			2130969182,
			2130969246,
			2130969450,
			2130969578,
			2130969583,
			2130969585,
			2130969686,
			2130969694,
	};
	/**
	 * Thirty-six ids at positions 0 to 35; positions 17 to 23 hold the consecutive ids 2130969251
	 * to 2130969257.
	 */
	public static final int[] ATTRS_16842931_2130969945 = new int[]{
			16842931,
			16842964,
			16842973,
			16843039,
			2130968707,
			2130968993,
			2130968994,
			2130969012,
			2130969024,
			2130969182,
			2130969238,
			2130969240,
			2130969242,
			2130969243,
			2130969244,
			2130969245,
			2130969250,
			2130969251,
			2130969252,
			2130969253,
			2130969254,
			2130969255,
			2130969256,
			2130969257,
			2130969261,
			2130969263,
			2130969265,
			2130969266,
			2130969448,
			2130969686,
			2130969694,
			2130969767,
			2130969768,
			2130969769,
			2130969770,
			2130969945,
	};
	public static final int[] ATTRS_2130968815_2130969822 = new int[]{
			2130968815,
			2130969822,
	};
	/**
	 * Nineteen ids; positions 1 to 3 hold 2130968998 to 2130969000, positions 11 to 15 hold
	 * 2130969735 to 2130969739, and positions 16 to 18 hold 2130969946 to 2130969948.
	 */
	public static final int[] ATTRS_2130968647_2130969948 = new int[]{
			2130968647,
			2130968998,
			2130968999,
			2130969000,
			2130969359,
			2130969437,
			2130969445,
			2130969549,
			2130969559,
			2130969572,
			2130969661,
			2130969735,
			2130969736,
			2130969737,
			2130969738,
			2130969739,
			2130969946,
			2130969947,
			2130969948,
	};
	/**
	 * Three ids; 16843126 at position 0 also sits at position 1 of ATTRS_16842930_2130969616.
	 */
	public static final int[] ATTRS_16843126_2130969575 = new int[]{
			16843126,
			16843465,
			2130969575,
	};
	public static final int[] ATTRS_2130969752 = new int[]{
			2130969752,
	};
	public static final int[] ATTRS_16842972_2130969997 = new int[]{
			16842972,
			16843551,
			2130969326,
			2130969544,
			2130969997,
	};
	public static final int[] ATTRS_2130969418 = new int[]{
			2130969418,
	};
	public static final int[] ATTRS_2130969495_2130969989 = new int[]{
			2130969495,
			2130969989,
	};
	public static final int[] ATTRS_2130969577_2130969584 = new int[]{
			2130969577,
			2130969584,
	};
	/**
	 * Twelve ids; positions 3 to 7 hold the consecutive ids 2130969105 to 2130969109.
	 */
	public static final int[] ATTRS_16842948_2130969741 = new int[]{
			16842948,
			16842987,
			16842993,
			2130969105,
			2130969106,
			2130969107,
			2130969108,
			2130969109,
			2130969286,
			2130969659,
			2130969726,
			2130969741,
	};
	public static final int[] ATTRS_2130969231 = new int[]{
			2130969231,
	};
	public static final int[] ATTRS_2130968696 = new int[]{
			2130968696,
	};
	/**
	 * Thirteen ids; 2130969764 and 2130969765 at positions 10 and 11 come just before 2130969920
	 * at position 12.
	 */
	public static final int[] ATTRS_16842804_2130969920 = new int[]{
			16842804,
			16843087,
			16843088,
			2130968666,
			2130968969,
			2130968972,
			2130969024,
			2130969160,
			2130969190,
			2130969554,
			2130969764,
			2130969765,
			2130969920,
	};
	/**
	 * Twenty-nine ids; positions 22 to 24 hold the consecutive ids 2130969671 to 2130969673 and
	 * position 28, the last, holds 2130969998.
	 */
	public static final int[] ATTRS_16842804_2130969998 = new int[]{
			16842804,
			16842970,
			16843039,
			16843087,
			16843088,
			16843296,
			16843364,
			2130968635,
			2130968636,
			2130968649,
			2130968656,
			2130968666,
			2130968820,
			2130968901,
			2130968971,
			2130969166,
			2130969182,
			2130969190,
			2130969211,
			2130969283,
			2130969640,
			2130969641,
			2130969671,
			2130969672,
			2130969673,
			2130969771,
			2130969780,
			2130969985,
			2130969998,
	};
	public static final int[] ATTRS_2130968930_2130968940 = new int[]{
			2130968930,
			2130968931,
			2130968932,
			2130968933,
			2130968934,
			2130968936,
			2130968937,
			2130968938,
			2130968939,
			2130968940,
	};
	/**
	 * Eleven ids; positions 0 to 6 hold the consecutive ids 2130968918 to 2130968924, while
	 * ATTRS_16843071_2130968924 holds only 2130968918, 2130968919, 2130968921, 2130968922 and
	 * 2130968924 of that run, at positions 8 to 12.
	 */
	public static final int[] ATTRS_2130968918_2130969765 = new int[]{
			2130968918,
			2130968919,
			2130968920,
			2130968921,
			2130968922,
			2130968923,
			2130968924,
			2130969686,
			2130969694,
			2130969764,
			2130969765,
	};
	/**
	 * Eight ids; it is the shorter of the two arrays whose first id is 16843039 and last id is
	 * 2130969694, and the OF_8 suffix is its length.
	 */
	public static final int[] ATTRS_16843039_2130969694_OF_8 = new int[]{
			16843039,
			16843040,
			16843840,
			2130968666,
			2130968691,
			2130968929,
			2130969686,
			2130969694,
	};
	/**
	 * Thirty ids; positions 10 to 12 hold 2130969894 to 2130969896, 13 to 15 hold 2130969901 to
	 * 2130969903, 16 to 20 hold 2130969907 to 2130969911, and 21 to 23 hold 2130969915 to
	 * 2130969917.
	 */
	public static final int[] ATTRS_16842766_2130969959 = new int[]{
			16842766,
			16842788,
			16843078,
			16843486,
			16843487,
			2130969180,
			2130969181,
			2130969272,
			2130969273,
			2130969496,
			2130969894,
			2130969895,
			2130969896,
			2130969901,
			2130969902,
			2130969903,
			2130969907,
			2130969908,
			2130969909,
			2130969910,
			2130969911,
			2130969915,
			2130969916,
			2130969917,
			2130969950,
			2130969951,
			2130969952,
			2130969957,
			2130969958,
			2130969959,
	};
	public static final int[] ATTRS_2130969723_2130969725 = new int[]{
			2130969723,
			2130969724,
			2130969725,
	};
	/**
	 * Ten ids, the longer of the two arrays named for 16843039 and 2130969694; position 6 holds
	 * 2130969024 and position 7 holds 2130969438.
	 */
	public static final int[] ATTRS_16843039_2130969694_OF_10 = new int[]{
			16843039,
			2130968613,
			2130968638,
			2130968663,
			2130968666,
			2130968667,
			2130969024,
			2130969438,
			2130969686,
			2130969694,
	};
	public static final int[] ATTRS_16842930_2130969616 = new int[]{
			16842930,
			16843126,
			16843131,
			16843362,
			2130969616,
	};
	/**
	 * Two ids; 2130968909 at position 1 also opens ATTRS_2130968909_2130969656.
	 */
	public static final int[] ATTRS_16842960_2130968909 = new int[]{
			16842960,
			2130968909,
	};
	/**
	 * The same six ids in the same order as ATTRS_16843036_16843533, but a separate array object:
	 * Arrays.equals on the two returns true while == returns false, and writing an element of one
	 * leaves the other unchanged.
	 */
	public static final int[] ATTRS_16843036_16843533_DUPLICATE = new int[]{
			16843036,
			16843156,
			16843157,
			16843158,
			16843532,
			16843533,
	};
	public static final int[] ATTRS_16843161 = new int[]{
			16843161,
	};
	public static final int[] ATTRS_2130968973 = new int[]{
			2130968973,
	};
	/**
	 * Fourteen ids; positions 8 to 10 hold the consecutive ids 2130969904 to 2130969906, and the
	 * last two, 2130969961 and 2130969962, are also consecutive.
	 */
	public static final int[] ATTRS_16843044_2130969962 = new int[]{
			16843044,
			16843045,
			16843074,
			2130969708,
			2130969734,
			2130969785,
			2130969786,
			2130969790,
			2130969904,
			2130969905,
			2130969906,
			2130969949,
			2130969961,
			2130969962,
	};
	/**
	 * One-entry array holding 2130969986, the id that closes both ATTRS_16843015_2130969986 and
	 * ATTRS_2130968739_2130969986.
	 */
	public static final int[] ATTRS_2130969986 = new int[]{
			2130969986,
	};
	public static final int[] ATTRS_16842754_16843087 = new int[]{
			16842754,
			16842994,
			16843087,
	};
	public static final int[] ATTRS_2130969793_2130969821 = new int[]{
			2130969793,
			2130969794,
			2130969795,
			2130969796,
			2130969797,
			2130969798,
			2130969799,
			2130969800,
			2130969801,
			2130969802,
			2130969803,
			2130969804,
			2130969805,
			2130969806,
			2130969807,
			2130969808,
			2130969809,
			2130969810,
			2130969811,
			2130969812,
			2130969813,
			2130969814,
			2130969816,
			2130969817,
			2130969819,
			2130969820,
			2130969821,
	};
	public static final int[] ATTRS_16842901_2130969882 = new int[]{
			16842901,
			16842902,
			16842903,
			16842904,
			16842906,
			16842907,
			16843105,
			16843106,
			16843107,
			16843108,
			16843692,
			16844165,
			2130969148,
			2130969157,
			2130969827,
			2130969882,
	};
	public static final int[] ATTRS_2130969877 = new int[]{
			2130969877,
	};
	/**
	 * Seventy-four ids at positions 0 to 73; 2130969686 and 2130969694 sit at 62 and 63, and
	 * 2130969777, 2130969778 and 2130969779 close it at 71 to 73.
	 */
	public static final int[] ATTRS_16842766_2130969779 = new int[]{
			16842766,
			16842906,
			16843039,
			16843071,
			16843088,
			16843095,
			16843098,
			2130968712,
			2130968713,
			2130968714,
			2130968715,
			2130968716,
			2130968717,
			2130968718,
			2130968719,
			2130968720,
			2130968721,
			2130968722,
			2130968941,
			2130968942,
			2130968943,
			2130968944,
			2130968945,
			2130968946,
			2130968949,
			2130968950,
			2130969032,
			2130969033,
			2130969034,
			2130969035,
			2130969036,
			2130969037,
			2130969038,
			2130969039,
			2130969047,
			2130969048,
			2130969049,
			2130969050,
			2130969051,
			2130969052,
			2130969054,
			2130969055,
			2130969059,
			2130969184,
			2130969185,
			2130969186,
			2130969187,
			2130969193,
			2130969194,
			2130969195,
			2130969196,
			2130969589,
			2130969590,
			2130969591,
			2130969592,
			2130969593,
			2130969604,
			2130969605,
			2130969606,
			2130969629,
			2130969630,
			2130969631,
			2130969686,
			2130969694,
			2130969744,
			2130969745,
			2130969746,
			2130969747,
			2130969748,
			2130969749,
			2130969750,
			2130969777,
			2130969778,
			2130969779,
	};
	public static final int[] ATTRS_16842804_2130969041 = new int[]{
			16842804,
			2130969040,
			2130969041,
	};
	/**
	 * Thirty ids; positions 5 to 10 hold 2130968912 to 2130968917, the same run found at positions
	 * 3 to 8 of ATTRS_2130968657_2130969935_OF_29.
	 */
	public static final int[] ATTRS_16842927_2130969933 = new int[]{
			16842927,
			16843072,
			2130968730,
			2130968828,
			2130968829,
			2130968912,
			2130968913,
			2130968914,
			2130968915,
			2130968916,
			2130968917,
			2130969379,
			2130969381,
			2130969439,
			2130969448,
			2130969552,
			2130969553,
			2130969616,
			2130969772,
			2130969774,
			2130969775,
			2130969921,
			2130969925,
			2130969926,
			2130969927,
			2130969928,
			2130969929,
			2130969930,
			2130969932,
			2130969933,
	};
	/**
	 * Nine ids; 16843071 and 16843072 sit side by side at positions 4 and 5, as they do at
	 * positions 0 and 1 of ATTRS_16843071_2130968924.
	 */
	public static final int[] ATTRS_16842804_2130969704 = new int[]{
			16842804,
			16842904,
			16842965,
			16842998,
			16843071,
			16843072,
			16843087,
			2130968666,
			2130969704,
	};
	public static final int[] ATTRS_16843552_2130969963 = new int[]{
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130969963,
	};
	/**
	 * Eleven ids opened by 16842960, which also opens ATTRS_16842960_16843161,
	 * ATTRS_16842960_2130968909 and ATTRS_16842960_16842995.
	 */
	public static final int[] ATTRS_16842960_2130969966 = new int[]{
			16842960,
			2130968655,
			2130968905,
			2130968906,
			2130969018,
			2130969285,
			2130969541,
			2130969594,
			2130969742,
			2130969964,
			2130969966,
	};
	/**
	 * Five ids; positions 1 to 4 hold the consecutive ids 2130969653 to 2130969656.
	 */
	public static final int[] ATTRS_2130968909_2130969656 = new int[]{
			2130968909,
			2130969653,
			2130969654,
			2130969655,
			2130969656,
	};
	public static final int[] ATTRS_16842752_2130969892 = new int[]{
			16842752,
			16842970,
			2130969579,
			2130969582,
			2130969892,
	};
	/**
	 * Three ids; 2130968666 and 2130968667 follow 16842964 here at positions 1 and 2, and at
	 * positions 6 and 7 of ATTRS_16842964_2130969936.
	 */
	public static final int[] ATTRS_16842964_2130968667 = new int[]{
			16842964,
			2130968666,
			2130968667,
	};
	/**
	 * One-entry array holding 16842948, the id that opens five longer arrays here.
	 */
	public static final int[] ATTRS_16842948 = new int[]{
			16842948,
	};
	/**
	 * Three ids; 16842994 at position 1 is also at position 1 of ATTRS_16842754_16843087 and at
	 * position 0 of ATTRS_16842994_2130969717.
	 */
	public static final int[] ATTRS_16842960_16842995 = new int[]{
			16842960,
			16842994,
			16842995,
	};
}
