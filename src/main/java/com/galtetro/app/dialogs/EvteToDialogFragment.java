/*
 * Shows a single-choice dialog of download options for one subscription and, on OK, saves the
 * choice in UserPreferences and schedules or cancels EvteToAlarm. newInstance puts the
 * subscription id and a last id in the arguments. onCreateDialog reads the previously stored
 * choice to preselect a row. A header view is added before the options, so the first option sits
 * at list position 1, and these same positions are what gets stored and compared.
 */
package com.galtetro.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.alarm.EvteToAlarm;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.utils.GaltetroUtils;
import com.galtetro.app.utils.UserPreferences;

import java.util.ArrayList;

/**
 * Dialog fragment
 *
 */
public class EvteToDialogFragment extends DialogFragment {

    public static EvteToDialogFragment newInstance(long id, long lastId) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putLong("last", lastId);
        EvteToDialogFragment f = new EvteToDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final long subscriptionId = getArguments().getLong("id");
        final long lastId = getArguments().getLong("last");
        final UserPreferences prefs = new UserPreferences(getActivity());
        // config.first holds the list position saved by an earlier OK, and it is used below as the
        // checked row.
        Pair<Integer, Long> config = prefs.getSubscriptionLastId(subscriptionId);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_subscriptions_download, null);
        TextView header = (TextView) inflater.inflate(R.layout.subscriptions_download_header, null);
        final ListView listView = view.findViewById(android.R.id.list);
        String[] options = getResources().getStringArray(R.array.subscribed_audios_options);
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, android.R.id.text1, options);
        // The header takes position 0, which shifts the options to positions 1, 2 and 3.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setItemChecked(config.first, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.subscribed_audios_download_settings)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        DataManager manager = new DataManager(getActivity());
                        int selected = listView.getCheckedItemPosition();
                        // When offline, any choice other than position 1 only shows a
                        // no-connection message and saves nothing, because position 1 needs no
                        // network. With no row checked, getCheckedItemPosition returns -1, so
                        // nothing is saved in that case either.
                        if (!manager.isOnline() && selected != 1) {
                            GaltetroUtils.showDialog(getActivity(), getString(R.string.subscribed_audios_no_connection_title),
                                    getString(R.string.subscribed_audios_no_connection_body));
                        } else if (selected == 2) {
                            // Positions 2 and 3 each store lastId together with the chosen
                            // position, queue the subscription for download and schedule the
                            // alarm; the two branches do the same work.
                            prefs.setSubscriptionLastId(subscriptionId, lastId, selected);
                            prefs.addSubscriptionToDownload(subscriptionId);
                            EvteToAlarm.scheduleAlarm(getActivity());
                        } else if (selected == 3) {
                            prefs.setSubscriptionLastId(subscriptionId, lastId, selected);
                            prefs.addSubscriptionToDownload(subscriptionId);
                            EvteToAlarm.scheduleAlarm(getActivity());
                        } else if (selected == 1) {
                            // Position 1 drops the subscription's saved choice and its download
                            // entry. The alarm is cancelled only once no subscription remains
                            // queued, counting a null list as empty.
                            prefs.removeSubscriptionLastId(subscriptionId);
                            prefs.removeSubscriptionToDownload(subscriptionId);
                            ArrayList<Long> ids = prefs.getSubscriptionToDownload();
                            if(ids == null || ids.size() == 0) {
                                EvteToAlarm.cancelAlarm(getActivity());
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }
}
