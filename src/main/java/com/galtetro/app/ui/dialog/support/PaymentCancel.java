/*
 * Shows a confirmation dialog for cancelling one payment item and runs the cancellation through
 * the injected PaymentApi. The constructor injects paymentApi, and showDialog must run before any
 * click, because it binds the views and creates the dialog that the click handlers use. When the
 * user confirms, the button row gives way to a progress view while the request runs. Success
 * dismisses this dialog and shows a message whose button calls finishListener. A false result or
 * an error puts the buttons back and shows an error toast.
 */
package com.galtetro.app.ui.dialog.support;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.data.support.PaymentApi;
import com.galtetro.app.listeners.FinishListener;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;

public class PaymentCancel {

    @javax.inject.Inject
    PaymentApi paymentApi;

    private Context context;
    private String subjectName;
    private AlertDialog dialog;
    private Long itemId;
    private FinishListener finishListener;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.body)
    TextView mBody;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.buttons)
    View buttons;

    public PaymentCancel(Context context, String subjectName, Long itemId, FinishListener finishListener) {
        this.context = context;
        this.subjectName = subjectName;
        this.finishListener = finishListener;
        this.itemId = itemId;
        // Injection runs here, so paymentApi is set before any click can reach onButtonClicked.
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Inflating binds mTitle, mBody, progress and buttons, and displayDialog then sets dialog.
     * Until both have run, the click handlers and showError have null fields.
     */
    public void showDialog() {
        View view = inflateDialogView();
        displayDialog(view);
    }

    @OnClick(R.id.exitButton)
    public void onCancelClicked() {
        dialog.dismiss();
    }

    @OnClick(R.id.deleteButton)
    public void onButtonClicked() {
        // Hiding the button row means the user cannot send a second request while this one is in
        // flight.
        buttons.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        paymentApi
                .with(itemId)
                .execute(result -> handleResult(result), error -> handleError(error));
    }

    private void handleResult(Boolean result) {
        if (result) {
            dialog.dismiss();
            // The callback's dialog parameter hides the field, so this dismisses the success
            // message, not the payment dialog. finishListener runs only after the user
            // acknowledges the message.
            DialogUtils.showMessage(context, context.getString(R.string.dialog_pay_down_success, subjectName), R.string.ok, new DialogCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                    if (finishListener != null) finishListener.onFinish();
                }
            })
                    .setCancelable(false);
        } else {
            showError();
        }
    }

    private void handleError(Throwable t) {
        t.printStackTrace();
        showError();
    }

    /**
     * Puts the buttons back and hides progress so the user can retry or exit. handleResult with
     * false and handleError both end here.
     */
    public void showError() {
        buttons.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        Toast.makeText(context, R.string.finish_support_error, Toast.LENGTH_SHORT).show();
    }

    private View inflateDialogView() {
        // The view is inflated with a null parent because DialogUtils places it. bind fills the
        // annotated fields and wires both buttons through PaymentCancel_ViewBinding.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_payment_down, null);
        ButterKnife.bind(this, view);
        mTitle.setText(context.getString(R.string.dialog_pay_down_title, subjectName));
        mBody.setText(context.getString(R.string.dialog_pay_down, subjectName));
        return view;
    }

    public void displayDialog(View view) {
        dialog = DialogUtils.showDialog(context, view);
        // Without cancelling, back or an outside tap cannot close the dialog, so exitButton is the
        // only way to dismiss it.
        dialog.setCancelable(false);
    }
}
