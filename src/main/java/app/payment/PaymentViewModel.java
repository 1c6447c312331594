/*
 * Holds the state behind the payment form and turns the form's text fields into a validated
 * ItemDetails. DAO singletons supply lookups and option lists, and each load method pushes a list
 * into a LiveData the view observes. The setters fill in the context that buildPaymentResult
 * depends on: paymentId, typeId, amount, fee mode, blocked ids and fee rules. buildPaymentResult
 * runs validatePayment and either returns the failing ConfigValues or a freshly filled item.
 * Subclasses reuse the protected LiveData sources and buildPaymentResult for their own submit
 * flows.
 */
package app.payment;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.entity.ProfileData;
import app.entity.TaggedValue;

import app.dao.FabricanteDao;
import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.TipoCadastroDao;
import app.dao.UnitMeasureDao;
import app.dao.UserChoicesDao;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.database3.ImageUrlResolver;
import app.database3.KitProductDao;
import app.database3.LampProductDao;
import app.database3.ProductDao;
import app.database3.RlProdutoPosteDao;

import app.dao5.ProdutoPosicaoPosteDao;

import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.product.LampUsageSchedule;

import app.db.MensagemUtil;

import ui.componentes.SingleEventLiveData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentViewModel extends AndroidViewModel {
    protected final SingleEventLiveData<ArrayList<TaggedValue>> accountResult;
    private final SingleEventLiveData<ArrayList<TaggedValue>> cardResult;
    private final SingleEventLiveData<ArrayList<TaggedValue>> limitResult;
    protected final SingleEventLiveData<ConfigValues> validationError;
    protected final SingleEventLiveData<ConfigValues> alertMessage;
    public LiveData<ArrayList<TaggedValue>> payeesLiveData;
    protected final SingleEventLiveData<ItemDetails[]> splitItems;
    protected final SingleEventLiveData<ArrayList<TaggedValue>> payeeResult;
    public LiveData<String> noteLiveData;
    public LiveData<String> messageLiveData;
    public LiveData<ArrayList<TaggedValue>> accountsLiveData;
    public LiveData<ArrayList<TaggedValue>> cardsLiveData;
    public LiveData<ArrayList<TaggedValue>> limitsLiveData;
    public LiveData<ConfigValues> errorLiveData;
    public LiveData<ConfigValues> alertLiveData;
    protected final MutableLiveData<String> noteText;
    protected final ProductDao accountRepo;
    protected final FabricanteDao codeResolver;
    protected final ImageUrlResolver statusRepo;
    protected final TipoCadastroDao reportRepo;
    protected final RlProdutoPosteDao cardRepo;
    protected final PermissionDao sessionManager;
    protected final ProdutoPosicaoPosteDao bankMapper;
    public LiveData<ArrayList<TaggedValue>> feesLiveData;
    protected final MutableLiveData<Map.Entry<Boolean, String>> selectedOption;
    public LiveData<Map.Entry<Boolean, String>> selectedOptionLiveData;
    public LiveData<Boolean> editableLiveData;
    protected final MutableLiveData<Boolean> isEditable;
    private final LampProductDao paymentRepo;
    private final MutableLiveData<Boolean> isRequestOnly;
    public final LiveData<ItemDetails[]> splitItemsLiveData;
    public final LiveData<ItemDetails> paymentItemLiveData;
    public final LiveData<ItemDetails> pendingItemLiveData;
    public LiveData<Boolean> requestOnlyLiveData;
    protected final MutableLiveData<String> messageText;
    protected final SingleEventLiveData<ArrayList<TaggedValue>> feeResult;
    private final MutableLiveData<Integer> errorCode;
    public LiveData<Integer> errorCodeLiveData;
    private final MutableLiveData<String[]> paymentParams;
    protected final MutableLiveData<String[]> requestArgs;
    public LiveData<Boolean> loadedLiveData;
    protected final MutableLiveData<Boolean> isLoaded;
    public LiveData<String> recipientLiveData;
    public LiveData<String[]> paymentParamsLiveData;
    public LiveData<String[]> requestArgsLiveData;
    protected final MutableLiveData<String> recipientName;
    protected final MutableLiveData<ItemDetails> paymentItem, pendingItem;
    protected final MutableLiveData<Boolean> isReadOnly;
    public LiveData<Boolean> readOnlyLiveData;
    protected final MutableLiveData<String> descriptionText;
    public LiveData<String> descriptionLiveData;
    protected Integer typeId;
    /**
     * defaultRegion is read once in the constructor. It is only used to ask the validator whether
     * a serial is required.
     */
    private final Integer defaultRegion;
    /**
     * paymentId is the current payment type id. setPaymentCode, setPayment and handleError write
     * it, and the validation, load and item-building methods all read it.
     */
    protected String paymentId, reference;
    /**
     * amount is the edited item's price when setPayment received prevPayment true, and 0.0
     * otherwise. validatePayment adds it to the quota.
     */
    protected Double amount;
    protected boolean feeEnabled;
    /**
     * When blockedIds is null, the blocked-position check is skipped. accountIds is passed
     * unchanged to listExcept.
     */
    private List<Integer> blockedIds, accountIds;
    /**
     * In fee mode with offline false, validatePayment iterates feeRules, so setFeeRules must have
     * run before that.
     */
    private List<ProfileData.PhotoEntry> feeRules;
    private final UnitMeasureDao labelProvider;
    private final MunicipioDao validator;
    private final KitProductDao amountCalculator;

    public PaymentViewModel(Application application) {
        super(application);
        // Every DAO is fetched as a singleton with the application context, so this ViewModel does
        // not hold an Activity.
        final UserChoicesDao userChoices = UserChoicesDao.getInstance(application.getApplicationContext());
        accountRepo = ProductDao.getInstance(application.getApplicationContext());
        statusRepo = ImageUrlResolver.getInstance(application.getApplicationContext());
        amountCalculator = KitProductDao.getInstance(application.getApplicationContext());
        paymentRepo = LampProductDao.getInstance(application.getApplicationContext());
        bankMapper = ProdutoPosicaoPosteDao.getInstance(application.getApplicationContext());
        codeResolver = FabricanteDao.getInstance(application.getApplicationContext());
        reportRepo = TipoCadastroDao.getInstance(application.getApplicationContext());
        sessionManager = PermissionDao.getInstance(application.getApplicationContext());
        labelProvider = UnitMeasureDao.getInstance(application.getApplicationContext());
        cardRepo = RlProdutoPosteDao.getInstance(application.getApplicationContext());
        validator = MunicipioDao.getInstance(application.getApplicationContext());
        defaultRegion = userChoices.getMunicipalityId();
        accountResult = new SingleEventLiveData<>();
        cardResult = new SingleEventLiveData<>();
        limitResult = new SingleEventLiveData<>();
        validationError = new SingleEventLiveData<>();
        alertMessage = new SingleEventLiveData<>();
        feeResult = new SingleEventLiveData<>();
        payeeResult = new SingleEventLiveData<>();
        requestArgs = new SingleEventLiveData<>();
        splitItems = new SingleEventLiveData<>();
        noteText = new MutableLiveData<>();
        isEditable = new MutableLiveData<>();
        isRequestOnly = new MutableLiveData<>();
        messageText = new MutableLiveData<>();
        selectedOption = new MutableLiveData<>();
        errorCode = new MutableLiveData<>();
        paymentParams = new MutableLiveData<>();
        isLoaded = new MutableLiveData<>();
        recipientName = new MutableLiveData<>();
        paymentItem = new MutableLiveData<>();
        pendingItem = new MutableLiveData<>();
        isReadOnly = new MutableLiveData<>();
        descriptionText = new MutableLiveData<>();
        // The writable sources stay private or protected. Public fields expose them typed as
        // LiveData, so the view can observe them but not set them.
        feesLiveData = feeResult;
        payeesLiveData = payeeResult;
        noteLiveData = noteText;
        accountsLiveData = accountResult;
        cardsLiveData = cardResult;
        limitsLiveData = limitResult;
        errorLiveData = validationError;
        alertLiveData = alertMessage;
        editableLiveData = isEditable;
        splitItemsLiveData = splitItems;
        paymentItemLiveData = paymentItem;
        pendingItemLiveData = pendingItem;
        requestOnlyLiveData = isRequestOnly;
        messageLiveData = messageText;
        selectedOptionLiveData = selectedOption;
        errorCodeLiveData = errorCode;
        loadedLiveData = isLoaded;
        recipientLiveData = recipientName;
        paymentParamsLiveData = paymentParams;
        requestArgsLiveData = requestArgs;
        readOnlyLiveData = isReadOnly;
        descriptionLiveData = descriptionText;
    }

    public void setAccountIds(final List<Integer> accountIds) {
        this.accountIds = accountIds;
    }

    public void setBlockedIds(final List<Integer> blockedIds) {
        this.blockedIds = blockedIds;
    }

    public void setFeeRules(final List<ProfileData.PhotoEntry> feeRules) {
        this.feeRules = feeRules;
    }

    public void setFeeEnabled(boolean enable) {
        feeEnabled = enable;
    }

    public void setTypeId(final Integer id) {
        // Zero is stored as null, so an item built afterwards gets a null pole id rather than 0.
        typeId = (id == 0) ? null : id;
    }

    /**
     * Runs its checks in a fixed order and returns the first failure. Success is
     * ConfigValues(true, 0, 0), which buildPaymentResult detects through getEnabled.
     */
    private ConfigValues validatePayment(final CodeDescription originCode, final String payee,
                                         final CodeDescription processorCode, final Double value,
                                         final boolean offline, final String memo, final boolean synced,
                                         final ItemDetails previous) {
        final Integer payeeTypeId = bankMapper.findIdByDescricao(payee);
        // Offline entries with no previous item, or with a recurring previous item, fail when the
        // payee's type id is in blockedIds. Otherwise, an offline, unsynced entry whose previous
        // item is visible fails.
        if (offline && (previous == null || previous.isRecurring())) {
            for (int i = 0; blockedIds != null && i < blockedIds.size(); i++) {
                if (payeeTypeId.equals(blockedIds.get(i))) {
                    return new ConfigValues(false, R.string.erro_posicao_indisponivel, R.id.campoC);
                }
            }
        } else if (offline && !synced && previous.isVisible()) {
            return new ConfigValues(false, R.string.erro_produto_existente_novo, 0);
        }
        if (paymentId == null || paymentId.isEmpty()) {
            return new ConfigValues(false, R.string.erro_tipo_produto_obrigatorio, R.id.campoA);
        }
        // For these five ids, a missing value is accepted, but the payee text becomes mandatory.
        final boolean subscription = paymentId.equals("64389fe2-74de-401e-8531-38c265884735")
                || paymentId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                || paymentId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                || paymentId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                || paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7");
        if (originCode.getDescription().trim().isEmpty()) {
            return new ConfigValues(false, R.string.erro_produto_obrigatorio, R.id.campoB);
        } else if (value == null && !subscription) {
            return new ConfigValues(false, R.string.erro_quantidade_obrigatoria, R.id.campoQuantidade);
        } else if (validator.isSerialRequired(paymentId, defaultRegion) && memo.isEmpty()) {
            return new ConfigValues(false, R.string.erro_serial_obrigatorio, R.id.campoF);
        } else if (subscription && payee.trim().isEmpty()) {
            return new ConfigValues(false, R.string.erro_posicao_obrigatoria, R.id.campoC);
        } else if ((!feeEnabled || offline) && processorCode.getDescription().isEmpty()) {
            return new ConfigValues(false, R.string.erro_fabricante_obrigatorio, R.id.campoD);
        } else if (feeEnabled && !offline) {
            // The available quota must cover the requested value plus the pending rules
            Double usedQuota = amountCalculator.getQuantity(originCode.getId(), processorCode.getId()).doubleValue();
            // Adding amount gives back the quantity already held by the item being edited.
            // Rounding to two places with HALF_EVEN removes double noise, so 0.1 + 0.2 becomes
            // 0.30 rather than 0.30000000000000004.
            usedQuota = BigDecimal.valueOf(usedQuota.doubleValue() + amount.doubleValue()).
                    setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            Double transactionQuota = (value != null) ? value : 0.00;
            // Only rules matching both the origin id and the processor id count. Cropped rules
            // raise the available side, non-flipped uncropped rules raise the requested side, and
            // flipped uncropped rules are ignored.
            for (final ProfileData.PhotoEntry rule : feeRules) {
                if (rule.width.equals(originCode.getId())
                        && rule.height.equals(processorCode.getId())) {
                    if (rule.cropped) {
                        usedQuota = BigDecimal.valueOf((usedQuota + rule.ratio)).
                                setScale(2, RoundingMode.HALF_EVEN).doubleValue();
                    } else if (!rule.flipped) {
                        transactionQuota = BigDecimal.valueOf((transactionQuota + rule.ratio)).
                                setScale(2, RoundingMode.HALF_EVEN).doubleValue();
                    }
                }
            }
            // Example: getQuantity returns 10 and amount is 2, giving 12.00, and a cropped rule of
            // 1 makes it 13.00. A value of 5 plus an uncropped rule of 3 gives 8.00. Because 13.00
            // is not below 8.00, the check passes.
            if (usedQuota < transactionQuota) {
                return new ConfigValues(false, R.string.erro_quantidade_acima_kit, 0);
            }
        }
        return new ConfigValues(true, 0, 0);
    }

    /**
     * Returns a single entry. On failure, the key is the failing ConfigValues and the value is
     * null. On success, the key is null and the value is the new item, since HashMap accepts a
     * null key.
     */
    protected Map.Entry<ConfigValues, ItemDetails> buildPaymentResult(final String payeeName, final Double price,
                                                                      final String note, final String cashierName,
                                                                      final String cashierId, final String description,
                                                                      final boolean recurring, final boolean updated,
                                                                      final boolean offline, final boolean synced,
                                                                      final ItemDetails previous) {
        final Map<ConfigValues, ItemDetails> value = new HashMap<>();
        // The arguments are remapped here: payeeName becomes the origin code, with its id looked
        // up by name and paymentId. cashierId is the payee text, and cashierName becomes the
        // processor code.
        ConfigValues result = validatePayment(
                new CodeDescription(
                        accountRepo.findIdByNameAndType(payeeName, paymentId),
                        payeeName
                ),
                cashierId,
                new CodeDescription(
                        codeResolver.findIdByNome(cashierName),
                        cashierName
                ),
                price, offline, note, synced, previous
        );
        if (result.getEnabled()) {
            // This id also needs a register type description and either recurring or updated.
            // These paths emit validationError themselves before returning the failed entry.
            if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                if (description.trim().isEmpty()) {
                    result = new ConfigValues(false, R.string.erro_tipo_cadastro_obrigatorio, R.id.campoE);
                    validationError.setValue(result);
                    value.put(result, null);
                    return value.entrySet().iterator().next();
                } else if (!recurring && !updated) {
                    result.setEnabled(false);
                    result.setRetries(R.string.erro_periodo_lampada_obrigatorio);
                    result.setTimeout(0);
                    value.put(result, null);
                    validationError.setValue(result);
                    return value.entrySet().iterator().next();
                }
            }
            final ItemDetails item = new ItemDetails();
            item.setUserId(MensagemUtil.getCurrentUserId());
            item.setPosteId(typeId);
            item.setPaymentId(paymentId);
            item.setStatus(statusRepo.resolveUrl(paymentId));
            item.setCode(payeeName);
            item.setAccountName(accountRepo.findIdByNameAndType(payeeName, paymentId));
            // An empty note is stored as a null serial, not as an empty string.
            item.setSerial(note.isEmpty() ? null : note);
            item.setBankCode(cashierName);
            item.setBankName(codeResolver.findIdByNome(cashierName));
            item.setAccountNumber(cashierId);
            item.setAccountTypeId(bankMapper.findIdByDescricao(cashierId));
            item.setPrice(price);
            if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                item.setLampTypeDescription(description);
                // recurring true gives a period of 12, and false gives 24. The same number is used
                // for the schedule's hours per day.
                item.setPeriod(recurring ? 12 : 24);
                // The lamp usage the DAOs store and send: the picked register type and the hours.
                final LampUsageSchedule schedule = new LampUsageSchedule();
                schedule.setHoursPerDayOn(recurring ? 12 : 24);
                schedule.setRegistrationTypeId(reportRepo.findIdByDescricao(description));
                item.setSchedule(schedule);
            }
            // The recurring field receives the offline flag. validatePayment later reads it back
            // through previous.isRecurring() when this item is passed in as the previous item.
            item.setRecurring(offline);
            item.setFlagged(false);
            item.setConfirmed(false);
            item.setActive(false);
            // A product chosen here goes on the pole now: it is not one inherited from the pole's
            // register, which is what visible means to the forms (hasPendingFilter) and the DAOs
            // (is_produto_herdado).
            item.setVisible(false);
            // ready mirrors fee mode at the time of building.
            item.setReady(feeEnabled);
            value.put(null, item);
        } else {
            value.put(result, null);
        }
        return value.entrySet().iterator().next();
    }

    public void loadCards(final Boolean synced) {
        // Cards load when fee mode is off or when synced is true. Otherwise nothing is emitted.
        if (!feeEnabled || synced) {
            cardResult.setValue(codeResolver.findAll());
        }
    }

    public void loadFees(final ItemDetails previous, final boolean offline, final String level) {
        // Here the choices are narrowed to the previous item's account. This applies only for this
        // id, only without the session permission, and only when the previous item is visible or
        // has a uid.
        final boolean payment = previous != null && paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")
                && !sessionManager.getAlterarTipoPotencia() && (previous.isVisible() || previous.getUid() != null);
        // An empty level is checked first and only emits a warning, even when a previous item
        // exists.
        if (level.isEmpty()) {
            alertMessage.setValue(new ConfigValues(false, R.string.aviso_escolha_tipo_produto, R.color.alerta_amarelo));
        } else if (payment) {
            if (feeEnabled && !offline) {
                payeeResult.setValue(paymentRepo.findProductsWithManufacturer(paymentId, previous.getAccountId()));
            } else {
                payeeResult.setValue(paymentRepo.findProductsByType(paymentId, previous.getAccountId()));
            }
        } else {
            // Fee mode online lists products from amountCalculator. Otherwise accountRepo lists
            // them by type.
            if (feeEnabled && !offline) {
                payeeResult.setValue(amountCalculator.getProductsByType(paymentId));
            } else {
                payeeResult.setValue(accountRepo.findProductsByType(paymentId));
            }
        }
    }

    public void loadAccounts() {
        accountResult.setValue(bankMapper.listExcept(accountIds));
    }

    public void loadLimits() {
        limitResult.setValue(reportRepo.getAll());
    }

    public void loadFeeOptions(final Boolean offline, final Boolean synced) {
        // synced takes priority. Unsynced entries for the five listed ids emit nothing, and a null
        // offline counts as false.
        if (synced) {
            feeResult.setValue(statusRepo.resolveFeeOptions());
        } else if (paymentId == null || (!paymentId.equals("64389fe2-74de-401e-8531-38c265884735")
                && !paymentId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                && !paymentId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                && !paymentId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                && !paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))) {
            feeResult.setValue(statusRepo.resolveFees(feeEnabled, (offline != null) ? offline : false));
        }
    }

    public void handleError(final String prevPaymentId, final String reference, final int error) {
        final Map<Boolean, String> valueError = new HashMap<>();
        // A campoB error first points the error code at the quantity field.
        if (error == R.id.campoB) {
            errorCode.setValue(R.id.campoQuantidade);
        }
        if (reference != null) {
            messageText.setValue(reference);
        }
        // For ids outside the five listed, a campoB error with a previous name looks up the
        // product by name. paymentId is replaced by the id of that product's attachment, and the
        // option is emitted as not-empty.
        if ((paymentId == null || (!paymentId.equals("64389fe2-74de-401e-8531-38c265884735")
                && !paymentId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                && !paymentId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                && !paymentId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                && !paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")))
                && (error == R.id.campoB && !prevPaymentId.isEmpty())) {
            paymentId = accountRepo.findProductByName(prevPaymentId).getAttachment().getId();
            valueError.put(false, statusRepo.resolveUrl(paymentId));
            selectedOption.setValue(valueError.entrySet().iterator().next());
        }
        // A campoA error restores the type from prevPaymentId and emits two error codes in turn,
        // or clears paymentId when no previous id is given.
        if (error == R.id.campoA) {
            if (!prevPaymentId.isEmpty()) {
                paymentId = statusRepo.resolveId(prevPaymentId);
                valueError.put(true, prevPaymentId);
                errorCode.setValue(R.id.campoB);
                errorCode.setValue(R.id.campoQuantidade);
                selectedOption.setValue(valueError.entrySet().iterator().next());
            } else {
                paymentId = null;
            }
        }
    }

    public void setParams(final String level, final String registration) {
        // Emits the unit resolved for level, paired with the registration text.
        paymentParams.setValue(new String[]{labelProvider.getUnitByProductType(level), registration});
    }

    /**
     * Copies the type, pole id and note from an existing item, and routes the item to pendingItem
     * or paymentItem by its title. A null item only sets the payment code from level and resets
     * amount to 0.0.
     */
    public void setPayment(final ItemDetails payment, final String level, final Boolean prevPayment) {
        if (payment != null) {
            setPaymentCode(payment.getTitle());
            typeId = payment.getPosteId();
            reference = payment.getNote();
            if (payment.getTitle().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                pendingItem.setValue(payment);
            } else {
                paymentItem.setValue(payment);
            }
            // prevPayment is unboxed here and must not be null.
            amount = (prevPayment) ? payment.getPrice() : Double.valueOf(0.00);
        } else {
            setPaymentCode(level);
            amount = 0.00;
        }
    }

    public void setRecipientName(final String name) {
        // A null name is ignored. A non-null name also resets isLoaded to false.
        if (name != null) {
            recipientName.setValue(name);
            isLoaded.setValue(false);
        }
    }

    public void setNote(final String note) {
        noteText.setValue(note);
    }

    public void setPaymentCode(final String paymentCode) {
        // The selected option goes out as (false, resolved url) for a code, or as (true, null)
        // when the code is null.
        paymentId = paymentCode;
        final Map<Boolean, String> valueError = new HashMap<>();
        if (paymentCode != null) {
            // Only codes outside the five listed ids clear the request-only flag. For those five,
            // the previous value stays.
            if (!paymentCode.equals("64389fe2-74de-401e-8531-38c265884735")
                    && !paymentCode.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                    && !paymentCode.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                    && !paymentCode.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                    && !paymentCode.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                isRequestOnly.setValue(false);
            }
            // Editing is turned off only for this one id.
            isEditable.setValue(!paymentCode.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"));
            valueError.put(false, statusRepo.resolveUrl(paymentCode));
        } else {
            isRequestOnly.setValue(true);
            isEditable.setValue(true);
            valueError.put(true, null);
        }
        selectedOption.setValue(valueError.entrySet().iterator().next());
    }
}
