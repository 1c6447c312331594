package app.dialog;

import app.model2.ItemDetails;

import app.viewmodel2.ItemViewModel;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import ui.componentes.DateUtils;
import com.valvitec.administrador.siipmobile.R;

/**
 * Dialog that shows one notification's details from ItemViewModel and passes each action result to
 * an ActionListener.
 */
public class NotificationDetailFragment extends DialogFragment {

    private ActionListener actionListener;
    private ItemViewModel viewModel;

    private TextView notificationIdView;
    private TextView dateView;
    private TextView timeView;
    private TextView titleView;
    private TextView addressView;
    private TextView personView;
    private TextView contactView;
    private TextView typeView;
    private TextView statusView;
    private TextView categoryView;
    private TextView errorView;
    private TextView errorLabel;
    private TextView messageView;
    private TextView messageLabel;
    private TextView extraView;

    private Button closeButton;

    public interface ActionListener {
        void onNotificacaoClick(Integer itemId);
    }

    /**
     * Close does not run dismiss itself. It asks the view model for loadIndex, and dismiss runs only from
     * onActionResult once a result arrives.
     */
    private void onCloseClicked(View view) {
        viewModel.loadIndex();
    }

    /**
     * Any null text field is shown as the nao_informado string. The person view takes getReclamante
     * and the contact view takes getTitle.
     */
    private void bindNotification(ItemDetails notification) {
        notificationIdView.setText(String.valueOf(notification.getId()));

        // Conversão para datatime brasileiro
        String[] dateAndTime = notification.getDateTime().split("T");
        // getDateTime() must contain a "T", or index 1 is out of bounds. The part before the first
        // T goes to toBrDate. The part after it is shown unchanged, and anything after a second T
        // is dropped.
        String brFormattedDate = DateUtils.toBrDate(dateAndTime[0]);
        dateView.setText(brFormattedDate);
        timeView.setText(dateAndTime[1]);

        // Título, Interessado e Contato
        titleView.setText(notification.getPlaquetaPoste() == null ? getString(R.string.nao_informado) : notification.getPlaquetaPoste());
        personView.setText(notification.getReclamante() == null ? getString(R.string.nao_informado) : notification.getReclamante());
        contactView.setText(notification.getTitle() == null ? getString(R.string.nao_informado) : notification.getTitle());

        // Tipo, Endereço e Status
        typeView.setText(notification.getSubtitle() == null ? getString(R.string.nao_informado) : notification.getSubtitle());
        statusView.setText(notification.getDescription() == null ? getString(R.string.nao_informado) : notification.getDescription());
        addressView.setText(notification.getLogradouro() == null ? getString(R.string.nao_informado) : notification.getLogradouro());

        // Categoria e Atributos extras
        categoryView.setText(notification.getBairro() == null ? getString(R.string.nao_informado) : notification.getBairro());
        extraView.setText(notification.getObservacao() == null ? getString(R.string.nao_informado) : notification.getObservacao());

    }

    /**
     * The label and the text become visible only once a message arrives. Nothing here hides them
     * again.
     */
    private void showMessage(String message) {
        messageLabel.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    private void showError(String message) {
        errorLabel.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    /**
     * actionListener must be set through setActionListener before any result is emitted, since it
     * is not checked for null.
     */
    private void onActionResult(Integer id) {
        actionListener.onNotificacaoClick(id);
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The width is 90% of the system display width, rounded, so 1080 px gives 972 px; the
        // height wraps the content. Resources.getSystem() gives the metrics of the whole display,
        // not of this window.
        Objects.requireNonNull(getDialog()).getWindow().setLayout((int) Math.round(displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void loadNotification() {
        // Bundle.getInt returns 0 when "notificacao_id" is absent, so the caller must put the id
        // in the arguments.
        viewModel.selectItem(getArguments().getInt("notificacao_id"));
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    public void observeViewModel() {
        // Quando a notificação for carregada, exibir os seus dados
        viewModel.itemState.observe(this, this::bindNotification);

        // Exibir a mensagem recebida
        viewModel.nameState.observe(this, this::showMessage);

        // Exibir o erro recebido
        viewModel.descState.observe(this, this::showError);

        // Quando o resultado de uma operação for obtido, repassar para o listener e fechar o dialog
        viewModel.indexState.observe(this, this::onActionResult);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_notificacao_completa, container, false);

        // Instância do ViewModel
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        // Inicialização das views
        notificationIdView = view.findViewById(R.id.text_id_notificacao);
        dateView = view.findViewById(R.id.text_data_notificacao);
        timeView = view.findViewById(R.id.text_hora_notificacao);
        titleView = view.findViewById(R.id.text_titulo_notificacao);
        messageLabel = view.findViewById(R.id.label_mensagem);
        messageView = view.findViewById(R.id.text_mensagem);
        personView = view.findViewById(R.id.text_nome_interessado);
        contactView = view.findViewById(R.id.text_contato_interessado);
        addressView = view.findViewById(R.id.text_endereco);
        typeView = view.findViewById(R.id.text_tipo);
        statusView = view.findViewById(R.id.text_status);
        categoryView = view.findViewById(R.id.text_categorias);
        errorView = view.findViewById(R.id.text_erro);
        errorLabel = view.findViewById(R.id.label_erro);
        extraView = view.findViewById(R.id.text_extra);
        closeButton = view.findViewById(R.id.btn_fechar_dialog_detalhes);

        // Observar os canais do ViewModel
        observeViewModel();

        // Solicitação do carregamento da notificação
        loadNotification();

        return view;
    }
}
