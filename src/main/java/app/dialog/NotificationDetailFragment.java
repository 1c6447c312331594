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

/**
 * Dialog that shows one notification's details from ItemViewModel and passes each action result to
 * an OnResultListener.
 */
public class NotificationDetailFragment extends DialogFragment {

    private OnResultListener actionListener;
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

    public interface OnResultListener {
        void onResult(Integer itemId);
    }

    /**
     * Close does not run S1 itself. It asks the view model for loadIndex, and S1 runs only from
     * onActionResult once a result arrives.
     */
    private void onCloseClicked(View view) {
        viewModel.loadIndex();
    }

    /**
     * Any null text field is shown as the nao_informado string. The person view takes getSubtitle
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
        titleView.setText(notification.getName() == null ? Y(R.string.nao_informado) : notification.getName());
        personView.setText(notification.getSubtitle() == null ? Y(R.string.nao_informado) : notification.getSubtitle());
        contactView.setText(notification.getTitle() == null ? Y(R.string.nao_informado) : notification.getTitle());

        // Tipo, Endereço e Status
        typeView.setText(notification.getType() == null ? Y(R.string.nao_informado) : notification.getType());
        statusView.setText(notification.getStatus() == null ? Y(R.string.nao_informado) : notification.getStatus());
        addressView.setText(notification.getAddress() == null ? Y(R.string.nao_informado) : notification.getAddress());

        // Categoria e Atributos extras
        categoryView.setText(notification.getCategory() == null ? Y(R.string.nao_informado) : notification.getCategory());
        extraView.setText(notification.getExtra() == null ? Y(R.string.nao_informado) : notification.getExtra());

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
        actionListener.onResult(id);
        S1();
    }

    @Override
    public void S0() {
        super.S0();
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The width is 90% of the system display width, rounded, so 1080 px gives 972 px; the
        // height wraps the content. Resources.getSystem() gives the metrics of the whole display,
        // not of this window.
        Objects.requireNonNull(U1()).getWindow().setLayout((int) Math.round(displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void loadNotification() {
        // Bundle.getInt returns 0 when "notificacao_id" is absent, so the caller must put the id
        // in the arguments.
        viewModel.selectItem(v().getInt("notificacao_id"));
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    public void observeViewModel() {
        // Quando a notificação for carregada, exibir os seus dados
        viewModel.details.f(this, this::bindNotification);

        // Exibir a mensagem recebida
        viewModel.message.f(this, this::showMessage);

        // Exibir o erro recebido
        viewModel.error.f(this, this::showError);

        // Quando o resultado de uma operação for obtido, repassar para o listener e fechar o dialog
        viewModel.result.f(this, this::onActionResult);
    }

    public void setActionListener(OnResultListener actionListener) {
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
