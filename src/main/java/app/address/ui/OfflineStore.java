package app.address.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.valvitec.administrador.siipmobile.R;

import app.entity.ConfigValues;
import app.entity.ProfileData;
import app.model5.ItemDetails;
import ui.componentes.SingleEventLiveData;

/**
 * Base of the two works-site forms that carry the pole's product tasks: pole creation and editing
 * (MapProjectViewModel) and the works-order closing (RecordViewModel). On top of the pole form
 * (AddressFormViewModel) it keeps the pole's products as tasks, grouped by the five product types
 * the forms show (relay, reactor, luminaire, arm, lamp, in ClosureProductDao's order; the type ids
 * MunicipioDao maps to the is_serial_*_obrigatorio columns) plus one
 * list for every other type, and the events that send the user to the product pickers.
 * <p>
 * reload replaces the groups (a LinkedList of six lists, as the product DAOs return them);
 * onChanged publishes them; subclasses say through isPending whether a task's product was created
 * on the device and not yet uploaded. The two switches of the form ([0] new registration, [1] old
 * registration) are the parent's flagsLiveData; the pole is the parent's maxItems. All tasks
 * together are DeviceItemViewModel's allItems, and the u_ids of deleted tasks its
 * removedInherited, which the save deletes from the pole.
 */
public class OfflineStore extends AddressFormViewModel {

    /** The five product types with their own list, in the order of the grouped lists. */
    public static final String[] TIPOS_PRODUTO = {
            "64389fe2-74de-401e-8531-38c265884735",
            "94210c1a-10a9-41ef-8649-934e3d764b3f",
            "3d3dfdd3-4297-4085-bda5-d49d51b63ff9",
            "cc372208-e7cf-4b5d-a092-20b44bca3edf",
            "67869d3a-6e17-4b68-987b-a64ea74b31e7"
    };
    /** Index of the list of products of any other type. */
    protected static final int OUTROS = TIPOS_PRODUTO.length;

    /** One list per product type of TIPOS_PRODUTO, then the list of other types. */
    protected final LinkedList<List<ItemDetails>> itemGroups = new LinkedList<>();
    /** Tasks the user deleted; the subclass drops them from the pole when saving. */
    protected final List<ItemDetails> removedTasks = new ArrayList<>();
    /**
     * Products the order removed from the pole that were never registered
     * (ClosureProductDao.getUnregisteredProducts); they are not tasks of the pole.
     */
    protected List<ItemDetails> unregisteredProducts = new ArrayList<>();
    /** Filled fields of the closing-type section, capped at maxCounterOne. */
    protected Integer primaryCount = 0;
    /** Filled fields of the category and type section, capped at maxCounterTwo. */
    protected Integer secondaryCount = 0;

    private final List<MutableLiveData<List<ItemDetails>>> groupLiveData = new ArrayList<>();
    private final MutableLiveData<List<ItemDetails>> otherTasks = new MutableLiveData<>();

    protected final SingleEventLiveData<ProfileData> escolherProduto = new SingleEventLiveData<>();
    protected final SingleEventLiveData<ProfileData> escolherProdutoSubstituir = new SingleEventLiveData<>();
    protected final SingleEventLiveData<Map.Entry<ArrayList<Integer>, String[]>> retirado = new SingleEventLiveData<>();
    protected final SingleEventLiveData<String[]> confirmDialog = new SingleEventLiveData<>();
    protected final SingleEventLiveData<String[]> removeConfirm = new SingleEventLiveData<>();

    public final LiveData<Boolean[]> checkboxStates = flagsLiveData;
    public final LiveData<List<ItemDetails>> tasksGroup1;
    public final LiveData<List<ItemDetails>> tasksGroup2;
    public final LiveData<List<ItemDetails>> tasksGroup3;
    public final LiveData<List<ItemDetails>> tasksGroup4;
    public final LiveData<List<ItemDetails>> tasksGroup5;
    /** Tasks whose product type has no list of its own. */
    public final LiveData<List<ItemDetails>> taskItems = otherTasks;
    /** Opens the product picker to add a product of a type (pole id in level, type in email). */
    public final LiveData<ProfileData> escolherProdutoEvent = escolherProduto;
    /** Opens the product picker to substitute a task's product (the product in avatar). */
    public final LiveData<ProfileData> escolherProdutoSubstituirEvent = escolherProdutoSubstituir;
    /** Opens the removed-product picker: positions in use, and [product type, pole id]. */
    public final LiveData<Map.Entry<ArrayList<Integer>, String[]>> retiradoEvent = retirado;
    /** Asks whether to allocate a product found on the pole: [pole, product, task id]. */
    public final LiveData<String[]> confirmDialogEvent = confirmDialog;
    /** Asks whether to remove a task's product: [product, product type, task id]. */
    public final LiveData<String[]> removeConfirmEvent = removeConfirm;

    public OfflineStore(@NonNull Application application) {
        super(application);
        for (int i = 0; i < TIPOS_PRODUTO.length; i++) groupLiveData.add(new MutableLiveData<>());
        tasksGroup1 = groupLiveData.get(0);
        tasksGroup2 = groupLiveData.get(1);
        tasksGroup3 = groupLiveData.get(2);
        tasksGroup4 = groupLiveData.get(3);
        tasksGroup5 = groupLiveData.get(4);
        resetGroups();
    }

    /** Whether the task's product was created on the device and is not yet uploaded. */
    protected Boolean isPending(Integer itemId) {
        return false;
    }

    /** Publishes the task lists; subclasses recompute their counters and call this. */
    protected void onChanged() {
        ensureGroups();
        for (int i = 0; i < TIPOS_PRODUTO.length; i++)
            groupLiveData.get(i).setValue(new ArrayList<>(itemGroups.get(i)));
        otherTasks.setValue(new ArrayList<>(itemGroups.get(OUTROS)));
    }

    /**
     * Takes the grouped lists as read from the product DAOs (one per TIPOS_PRODUTO entry, then
     * the other types) as the pole's tasks, without publishing them; deleted tasks stay deleted.
     */
    @Override
    protected void setItems(LinkedList<List<ItemDetails>> groups) {
        resetGroups();
        if (groups != null) {
            for (int i = 0; i < groups.size() && i <= OUTROS; i++) {
                if (groups.get(i) == null) continue;
                for (ItemDetails item : groups.get(i)) if (!isRemoved(item)) itemGroups.get(i).add(item);
            }
        }
        super.setItems(itemGroups);
    }

    /**
     * Replaces the tasks with the grouped lists given (one per TIPOS_PRODUTO entry, then the
     * other types). Missing lists count as empty; an empty argument clears every task.
     */
    public void reload(LinkedList<List<ItemDetails>> groups) {
        resetGroups();
        removedTasks.clear();
        removedInherited.clear();
        if (groups != null) {
            for (int i = 0; i < groups.size() && i <= OUTROS; i++) {
                if (groups.get(i) != null) itemGroups.get(i).addAll(groups.get(i));
            }
        }
        rebuildAll();
        onChanged();
    }

    /** Adds a task (a product chosen in a picker) to the list of its type. */
    public void addTask(ItemDetails item) {
        if (item == null) return;
        ensureGroups();
        itemGroups.get(groupOf(item)).add(item);
        rebuildAll();
        onChanged();
    }

    /** Opens the product picker to add a product of the given type to the pole. */
    public void chooseProduct(String tipoProdutoId, Boolean usarKit) {
        ProfileData data = new ProfileData();
        data.setLevel(maxItems);
        data.setEmail(tipoProdutoId);
        data.setVerified(usarKit);
        data.setBadgeIds(positionsInUse(tipoProdutoId));
        data.setScores(positionsInUse(null));
        escolherProduto.setValue(data);
    }

    /** A task was tapped: opens the product picker to substitute its product. */
    public void onItemSelected(int taskId) {
        ItemDetails item = findTask(taskId);
        if (item == null) return;
        ProfileData data = new ProfileData();
        data.setLevel(maxItems);
        data.setAvatar(item);
        data.setEmail(item.getTitle());
        data.setActive(true);
        data.setPremium(item.isFlagged());
        data.setBadgeIds(positionsInUse(item.getTitle()));
        data.setScores(positionsInUse(null));
        escolherProdutoSubstituir.setValue(data);
    }

    /** Opens the removed-product picker for a product type. */
    public void chooseRemovedProduct(String tipoProdutoId) {
        retirado.setValue(new AbstractMap.SimpleEntry<>(positionsInUse(tipoProdutoId),
                new String[]{tipoProdutoId, maxItems == null ? null : String.valueOf(maxItems)}));
    }

    /** Asks the user to confirm removing a task's product (answered through removeProduto). */
    public void requestRemoval(int taskId) {
        ItemDetails item = findTask(taskId);
        if (item == null) return;
        removeConfirm.setValue(new String[]{item.getDescription(), item.getTitle(), String.valueOf(taskId)});
    }

    /** Deletes a task; its product is dropped from the pole when the form is saved. */
    public void deleteItem(int taskId) {
        ItemDetails item = findTask(taskId);
        if (item == null) return;
        for (List<ItemDetails> group : itemGroups) group.remove(item);
        removedTasks.add(item);
        if (item.getUId() != null) removedInherited.add(item.getUId());
        rebuildAll();
        onChanged();
    }

    /** The user confirmed removing a task's product (removeConfirmEvent: [2] task id). */
    public void removeProduto(String taskId, String tipoProdutoId) {
        Integer id = parseId(taskId);
        if (id != null) deleteItem(id);
    }

    /**
     * The user agreed to allocate a product found on the pole but not on record
     * (confirmDialogEvent: [2] task id, [1] product): the task is kept as a product of the pole.
     */
    public void applyResolution(String taskId, String produto) {
        ItemDetails item = findTask(parseId(taskId));
        if (item == null) return;
        item.setRemovedInconsistent(false);
        item.setIncludedInPole(true);
        onChanged();
    }

    /**
     * Replaces the tasks with a flat list, as the product DAOs read a pole's products, each put in
     * the list of its type. Unlike reload, nothing is read or deleted through the DAOs.
     */
    public void updateItems(List<ItemDetails> tasks) {
        resetGroups();
        removedTasks.clear();
        removedInherited.clear();
        if (tasks != null) {
            for (ItemDetails item : tasks) itemGroups.get(groupOf(item)).add(item);
        }
        rebuildAll();
        onChanged();
    }

    /** Whether a task stays on the pole: isActive marks a product removed from it. */
    private static boolean staysOnPole(ItemDetails item) {
        return !item.isActive();
    }

    /**
     * Whether a product that stays on the pole misses the serial number the municipality requires
     * for its type (relay, reactor, arm, luminaire, lamp); the first one found is reported through
     * errorLiveData.
     */
    protected boolean hasSerialError() {
        for (ItemDetails item : allItems) {
            if (!staysOnPole(item) || (item.getSerial() != null && !item.getSerial().trim().isEmpty())) continue;
            int message;
            if (TIPOS_PRODUTO[0].equals(item.getTitle()) && settings.isSerialReleRequired()) {
                message = R.string.checklist_serial_rele_obrigatorio;
            } else if (TIPOS_PRODUTO[1].equals(item.getTitle()) && settings.isSerialReactorRequired()) {
                message = R.string.checklist_serial_reator_obrigatorio;
            } else if (TIPOS_PRODUTO[3].equals(item.getTitle()) && settings.isSerialArmRequired()) {
                message = R.string.checklist_serial_braco_obrigatorio;
            } else if (TIPOS_PRODUTO[2].equals(item.getTitle()) && settings.isSerialLuminaireRequired()) {
                message = R.string.checklist_serial_luminaria_obrigatorio;
            } else if (TIPOS_PRODUTO[4].equals(item.getTitle()) && settings.isSerialLampRequired()) {
                message = R.string.checklist_serial_lampada_obrigatorio;
            } else {
                continue;
            }
            errorLiveData.setValue(new ConfigValues(false, message));
            return true;
        }
        return false;
    }

    protected ItemDetails findTask(Integer taskId) {
        if (taskId == null) return null;
        for (ItemDetails item : allItems) {
            if (Objects.equals(item.getId(), taskId)) return item;
        }
        return null;
    }

    /** Positions already taken on the pole, by tasks of one type or (null) of any type. */
    protected ArrayList<Integer> positionsInUse(String tipoProdutoId) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (ItemDetails item : allItems) {
            if (item.getPositionId() == null) continue;
            if (tipoProdutoId == null || tipoProdutoId.equals(item.getTitle())) positions.add(item.getPositionId());
        }
        return positions;
    }

    /** Whether the item is a task the user deleted (same object, same id or same u_id). */
    private boolean isRemoved(ItemDetails item) {
        if (item == null) return false;
        if (item.getUId() != null && removedInherited.contains(item.getUId())) return true;
        for (ItemDetails removed : removedTasks) {
            if (removed == item || (removed.getId() != null && removed.getId().equals(item.getId()))) return true;
        }
        return false;
    }

    private int groupOf(ItemDetails item) {
        for (int i = 0; i < TIPOS_PRODUTO.length; i++) {
            if (TIPOS_PRODUTO[i].equals(item.getTitle())) return i;
        }
        return OUTROS;
    }

    private void resetGroups() {
        itemGroups.clear();
        for (int i = 0; i <= OUTROS; i++) itemGroups.add(new ArrayList<>());
    }

    /** Pads the groups back to one list per type plus the others list (subclasses may clear them). */
    private void ensureGroups() {
        while (itemGroups.size() <= OUTROS) itemGroups.add(new ArrayList<>());
    }

    private void rebuildAll() {
        allItems.clear();
        for (List<ItemDetails> group : itemGroups) allItems.addAll(group);
    }

    private static Integer parseId(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Names the works form (ObraFormularioActivity) calls for the product sections.

    /** An add label of a product section was tapped: same as chooseProduct. */
    public void selecionarTipo(String tipoProdutoId, Boolean usarKit) {
        chooseProduct(tipoProdutoId, usarKit);
    }

    /** A removal label of a product section was tapped: same as chooseRemovedProduct. */
    public void cancelarTipo(String tipoProdutoId) {
        chooseRemovedProduct(tipoProdutoId);
    }

    /**
     * The closing product picker returned (add or substitute): the chosen product becomes a task
     * of the pole. A product found on the pole but not on record, registered in the picker, comes
     * as the second argument; it is kept as a task marked removedInconsistent, so the form asks
     * (confirmDialog) before allocating it through applyResolution.
     */
    public void adicionarProduto(ItemDetails produto, ItemDetails inconsistente) {
        if (inconsistente != null) {
            inconsistente.setRemovedInconsistent(true);
            addTask(inconsistente);
        }
        addTask(produto);
    }

    /**
     * A product picker returned a product together with the pole's two switches as they are now
     * ([0] without lighting, [1] uninstalled, the flags the sections' enabled state follows). With
     * substituir the task with the same id is replaced.
     */
    public void adicionarProdutoRegistro(ItemDetails produto, boolean semIluminacao, boolean desinstalado, boolean substituir) {
        flagsLiveData.setValue(new Boolean[]{semIluminacao, desinstalado});
        if (produto == null) {
            onChanged();
            return;
        }
        if (substituir) {
            ItemDetails old = findTask(produto.getId());
            if (old != null) for (List<ItemDetails> group : itemGroups) group.remove(old);
        }
        addTask(produto);
    }

    /**
     * The user answered whether a task's product is included in the pole (null: no answer given).
     */
    public void updateItemStatus(int taskId, Boolean incluido) {
        ItemDetails item = findTask(taskId);
        if (item == null) return;
        item.setIncludedInPole(incluido);
        onChanged();
    }
}
