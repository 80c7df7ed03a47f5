/*
 * Displays a dialog after a successful payment, with a title built from the subject name and an
 * HTML body. The manage button logs an analytics event, closes the dialog and opens
 * SupportListActivity. The cancel button only closes it. showDialog inflates and binds first, then
 * shows the dialog, so the click handlers find it through getDialog.
 */
package com.galtetro.app.ui.dialog.support;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.R;
import com.galtetro.app.premium.presentation.view.activity.SupportListActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogUtils;

/**
 * Offers to open the screen managing the user's fan supports (SupportListActivity) or just close. The context, subject name and dialog
 * are held by SupportDialogs.
 */
public class PaymentManageDialog extends SupportDialogs{

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.body)
    TextView mBody;

    public PaymentManageDialog(Context mContext, String subjectName, long id) {
        super(mContext, subjectName, id);
    }

    @Override
    public void showDialog() {
        View view = inflateDialogView();
        displayDialog(view);
    }

    @OnClick(R.id.manageButton)
    public void onPayButtonClicked() {
        // The event is tracked before dismissing and before starting the activity, so it is logged
        // even if the launch fails.
        AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.support_from_popup);
        getDialog().dismiss();
        getContext().startActivity(new Intent(getContext(), SupportListActivity.class));
    }

    @OnClick(R.id.cancelButton)
    public void onCancelClicked() {
        getDialog().dismiss();
    }

    @Override
    public View inflateDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_manage, null);
        // bind fills mTitle and mBody and wires both buttons through
        // PaymentManageDialog_ViewBinding, so the texts can be set right after it.
        ButterKnife.bind(this, view);
        mTitle.setText(getContext().getString(R.string.dialog_pay_success_title, getSubjectName()));
        // Html.fromHtml turns the markup in the string resource into styled text.
        mBody.setText(Html.fromHtml(getContext().getString(R.string.dialog_pay_sucess_subtitle)));
        return view;
    }

    @Override
    public void displayDialog(View view) {
        // The dialog is stored in the base class so the click handlers can dismiss it. This dialog
        // keeps its default cancelability, unlike PaymentCancel.
        setDialog(DialogUtils.showDialog(getContext(),view));
    }
}
