/*
 * Lets the user switch the application ID, the back-office URL and, when the app uses one, the
 * services URL. A spinner prefills the fields from parallel resource arrays. When the change
 * button is pressed the fields are validated, and any value not found in the resource lists
 * triggers a two-button confirmation shown as a child fragment, whose positive button comes back
 * here in onPositiveButtonClicked. saveSettings then writes the preferences and config, drops the
 * cached back-office client, logs out and closes the dialog.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.apis.BackOfficeApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeAppDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AlertDialogFragment2Buttons.FinishDialogListener {
    private static String tag = ChangeAppDialogFragment.class.getSimpleName();
    private List<String> appNames = new ArrayList<>();
    private int[] appIds;
    private List<String> backofficeIps = new ArrayList<>();
    private List<String> serviceIps = new ArrayList<>();
    private SharedPreferences prefs;
    private EditText idField;
    private EditText backofficeIpField;
    private EditText serviceIpField;
    private int appId;
    private Uri backofficeUri;
    private Uri serviceUri;

    public static ChangeAppDialogFragment newInstance() {
        return new ChangeAppDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Array of ips
        Resources res = getActivity().getResources();
        // All four arrays are read with the same spinner position, so they must have equal lengths
        // and matching order; a shorter array makes onItemSelected fail on that index.
        appNames = Arrays.asList(res.getStringArray(R.array.apps_names));
        appIds = res.getIntArray(R.array.apps_ids);
        backofficeIps = Arrays.asList(res.getStringArray(R.array.apps_backoffice_ips));
        serviceIps = Arrays.asList(res.getStringArray(R.array.apps_service_ips));
        prefs = getActivity().getSharedPreferences("ficheropreferencias", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_app_dialog, container, false);

        // App dropdown
        Spinner namesSpinner = (Spinner) view.findViewById(R.id.change_app_spinner_app);
        namesSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.testing_spinner, appNames));
        namesSpinner.setOnItemSelectedListener(this);

        // Ip texts
        idField = (EditText) view.findViewById(R.id.change_app_txt_id);
        backofficeIpField = (EditText) view.findViewById(R.id.change_app_txt_backoffice_ip);
        serviceIpField = (EditText) view.findViewById(R.id.change_app_txt_service_ip);

        // If the app does not provide services, dont show the Services IP view
        if (config.getServicesServerUrl() == null)
            serviceIpField.setVisibility(View.GONE);

        // Change button
        Button changeApp = (Button) view.findViewById(R.id.change_app_btn_change);
        changeApp.setOnClickListener(this);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When IP change, update views
        idField.setText("" + appIds[position]);
        backofficeIpField.setText(backofficeIps.get(position));

        String oldServicesServerIP = config.getServicesServerUrl();
        String newServicesServerIP = serviceIps.get(position);
        // Keeps the configured services URL whenever the chosen entry and the config disagree on
        // whether a services server exists. With a configured URL and an empty entry, the field
        // shows the configured URL. With no configured URL and a non-empty entry, the field
        // receives null. When both are present or both are absent, the entry is used.
        if (oldServicesServerIP != null && newServicesServerIP.isEmpty() || (oldServicesServerIP == null && !newServicesServerIP.isEmpty()))
            newServicesServerIP = oldServicesServerIP;
        serviceIpField.setText(newServicesServerIP);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override
    public void onClick(View view) {

        // When click on "change", validate IPs
        if (view.getId() == R.id.change_app_btn_change) {
            // Errors are cleared first, so only problems from this press are shown. wrongData
            // collects every failing field instead of stopping at the first one, so all errors
            // appear together.
            boolean wrongData = false;
            idField.setError(null);
            backofficeIpField.setError(null);
            serviceIpField.setError(null);

            // Get the id
            try {
                appId = Integer.parseInt(idField.getText().toString());
            } catch (NumberFormatException numberFormatException) {
                idField.setError(getString(R.string.id_incorrect));
                wrongData = true;
            }

            // Get the ips
            String backofficeIp = backofficeIpField.getText().toString();
            // The back-office value must be a valid http URL. The services value is checked only
            // when the config has a services URL, and it must then be non-empty and http too. An
            // https value fails isHttpUrl.
            String servicesIp = serviceIpField.getText().toString();

            // Validate IP format
            if (!URLUtil.isValidUrl(backofficeIp) || !URLUtil.isHttpUrl(backofficeIp)) {
                backofficeIpField.setError(getString(R.string.backoffice_ip_incorrect));
                wrongData = true;
            }
            if (config.getServicesServerUrl() != null) {
                if (servicesIp.isEmpty()) {
                    serviceIpField.setError(getString(R.string.no_services_ip));
                    wrongData = true;
                } else if (!URLUtil.isValidUrl(servicesIp) || !URLUtil.isHttpUrl(servicesIp)) {
                    serviceIpField.setError(getString(R.string.services_ip_incorrect));
                    wrongData = true;
                }
            }

            if (!wrongData) {
                // Save
                backofficeUri = Uri.parse(backofficeIp);
                // servicesIp is parsed even when it was not validated; saveSettings reads
                // serviceUri only when the config has a services URL.
                serviceUri = Uri.parse(servicesIp);
                String alertMesssage = "";

                // Check if id is correct, if not alert message
                boolean correctId = false;
                // The ID passes silently only if it appears in R.array.apps_ids. Otherwise its
                // warning opens the message: for example, a typed 999 that is not in the array
                // adds the no_id_recognized text formatted with 999.
                for (int appIdAux : appIds) {
                    if (appIdAux == appId) {
                        correctId = true;
                        break;
                    }
                }
                if (!correctId)
                    alertMesssage += String.format(getActivity().getString(R.string.no_id_recognized), appId);

                // Not existing backoffice IP -> display dialog
                if (!backofficeIps.contains(backofficeIp)) {
                    // Warnings are joined by a blank line, so up to three can appear in one
                    // confirmation.
                    if (!alertMesssage.isEmpty())
                        alertMesssage += "\n\n";
                    alertMesssage += getActivity().getString(R.string.no_backoffice_ip_recognized, backofficeIp);
                }

                // Not existing services IP -> display dialog
                if (config.getServicesServerUrl() != null && !config.getServicesServerUrl().isEmpty() && !serviceIps.contains(servicesIp)) {
                    if (!alertMesssage.isEmpty())
                        alertMesssage += "\n\n";
                    alertMesssage += getActivity().getString(R.string.no_service_ip_recognized, servicesIp);
                }

                // There is an wrong value
                if (!alertMesssage.isEmpty()) {
                    // The confirmation is added through the child fragment manager, so its parent
                    // fragment is this dialog, which it then uses as its listener. Only the
                    // positive button leads to saveSettings.
                    AlertDialogFragment2Buttons.newInstance(alertMesssage,
                            getActivity().getString(R.string.app_name),
                            getActivity().getString(R.string.change_app),
                            getActivity().getString(android.R.string.cancel))
                            .show(getChildFragmentManager(), tag);
                } else {
                    //All data is correct
                    saveSettings();
                }

            }
        }
    }

    /**
     * Host and port are stored separately. For a URL with no explicit port, Uri.getPort returns
     * -1, and that value is stored. The preferences are written with apply, which persists in the
     * background, before the in-memory config is updated.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_id", appId);
        editor.putString("pref_ip", backofficeUri.getHost());
        editor.putInt("pref_port", backofficeUri.getPort());
        if (config.getServicesServerUrl() != null) {
            editor.putString("pref_service_ip", serviceUri.getHost());
            editor.putInt("pref_service_port", serviceUri.getPort());
        }
        editor.apply();

        // The in-memory config mirrors the preferences. The services URL is replaced only when one
        // was already configured, which is the same condition used for the preference write above.
        config.setApplicationID(appId);
        config.setServerUrl(backofficeUri.toString());
        if (config.getServicesServerUrl() != null)
            config.setServicesServerUrl(serviceUri.toString());
        BackOfficeApiService.destroy(); // the cached client keeps the old back office otherwise

        // Logout
        Utils.logout((AppCompatActivity)getActivity());

        // Dismiss change app dialog
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        toFullScreen();
    }

    /**
     * Full width but content height, unlike the full-screen cartela. It is applied in onStart,
     * after super.onStart has shown the dialog.
     */
    protected void toFullScreen() {
        Dialog d = getDialog();

        if (d != null) {
            // Adjust dialog size
            if (d.getWindow() != null) {
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Reached when the user confirms unrecognized values in the child confirmation dialog. Saving
     * then proceeds exactly as if every value had been recognized.
     */
    @Override
    public void onPositiveButtonClicked(AlertDialogFragment2Buttons dialog) {

        //All data is correct
        saveSettings();
    }

    @Override
    public void onNegativeButtonClicked(AlertDialogFragment2Buttons dialog) {
        // Do nothing
    }
}
