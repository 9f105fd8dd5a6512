/*
 * Turns a TWModule into a screen launch without starting activities itself: each helper builds an
 * Intent and posts it as OpenIntent, or posts NetworkError or NoInteractiveContent when the data
 * doesn't fit. getModuleConfigAndLaunch posts a sticky progress dialog and asks the repository for
 * the module's configuration. The repository's callback passes the JSON array to the abstract
 * onModuleConfig, where a subclass picks a helper. Subclasses also implement launchModule, the
 * entry point from DispatchModuleInterface. The injected bus, repositories, sync engine and config
 * are shared by every helper.
 */
package com.zalsanor.baseprojectui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.collection.ModuleCollection;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.events.NoInteractiveContent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.interactive.CategoriesProgram;
import com.zalsanor.baseprojectui.interactive.CategoriesStandAlone;
import com.zalsanor.baseprojectui.structures.modules.ModuleCollectionConfig;
import com.zalsanor.baseprojectui.ui.activities.modules.ModuleContainer;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.interfaces.DispatchModuleInterface;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.utils.Config;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Class used to dispatch a module to the corresponding view
 */
public abstract class DispatchModuleBase implements DispatchModuleInterface {

    /**
     * Builds intents, reads strings and resolves the configured activity classes; it is never
     * replaced after construction.
     */
    protected final Context context;
    protected EventBus eventBus;

    protected BackOfficeRepository backOfficeRepository;
    protected SQLUniqueUserManager uniqueUserManager;
    protected TWSyncroEngine syncroEngine;
    protected Config config;

    public DispatchModuleBase(Context context, EventBus eventBus,
                              BackOfficeRepository backOfficeRepository,
                              SQLUniqueUserManager uniqueUserManager,
                              TWSyncroEngine syncroEngine, Config config) {
        this.context = context;
        this.eventBus = eventBus;
        this.backOfficeRepository = backOfficeRepository;
        this.uniqueUserManager = uniqueUserManager;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    @Override
    public abstract void launchModule(TWModule module);

    protected void warnNoInteractiveContent() {
        eventBus.post(new NoInteractiveContent());
    }

    /**
     * Only the first element of config is read. A null array or a missing "File" object posts
     * NetworkError; a missing first element or an unconfigured web view class posts nothing.
     */
    protected void launchWebView(TWModule moduleObject, JSONArray config) {
        if (config == null) {
            eventBus.post(new NetworkError());
        }
        else {
            JSONObject configJson = config.optJSONObject(0);
            if (configJson != null) {
                Class<?> moduleWebViewClass = HierarchyClassUtils.getModuleWebViewClass(context);
                if (moduleWebViewClass != null) {
                    Intent intent = new Intent(context, moduleWebViewClass);
                    JSONObject fileJSON = configJson.optJSONObject("File");
                    if (fileJSON == null) {
                        eventBus.post(new NetworkError());
                        return;
                    }
                    // The File object travels as its JSON string, because an Intent extra can't
                    // hold a JSONObject directly.
                    intent.putExtra(ModuleWebView.EXTRA_FILE, fileJSON.toString());
                    // Parcels.wrap makes the module parcelable so it fits in an intent extra.
                    intent.putExtra("module", Parcels.wrap(moduleObject));
                    eventBus.post(new OpenIntent(intent));
                }
            }
        }
    }

    /**
     * A null config or a missing first element posts NetworkError; a missing container class posts
     * nothing.
     */
    protected void launchContainer(TWModule moduleObject, @Nullable JSONArray config) {
        if (config == null) {
            eventBus.post(new NetworkError());
        }
        else {
            JSONObject configJson = config.optJSONObject(0);
            if (configJson != null) {
                Class<?> moduleContainerClass = HierarchyClassUtils.getModuleContainerClass(context);
                if (moduleContainerClass != null) {
                    Intent intent = new Intent(context, moduleContainerClass);
                    // "Modules" is a comma-separated id list, e.g. "3,7,12" gives {3,7,12}. A
                    // missing key yields [""], which is reported as NetworkError; spaces such
                    // as "3, 7" are trimmed.
                    String[] modulesStringArray = configJson.optString("Modules").split(",");
                    int modulesIntArray[] = new int[modulesStringArray.length];
                    try {
                        for (int j=0; j<modulesIntArray.length; j++){
                            modulesIntArray[j] = Integer.valueOf(modulesStringArray[j].trim());
                        }
                    } catch (NumberFormatException e) {
                        eventBus.post(new NetworkError());
                        return;
                    }
                    intent.putExtra(ModuleContainer.MODULES_EXTRA, modulesIntArray);
                    intent.putExtra(ModuleContainer.EXTRA_MODULE, Parcels.wrap(moduleObject));
                    eventBus.post(new OpenIntent(intent));
                }
            } else {
                eventBus.post(new NetworkError());
            }
        }
    }

    protected void getModuleConfigAndLaunch(final TWModule module) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(String.format("%s %s...", context.getString(R.string.loading), module.name), false);
        // Posted sticky, so a subscriber that registers after this call still receives the dialog.
        eventBus.postSticky(progressDialog);
        // The callback gives the repository the module whose configuration it must fetch, then
        // routes the result, with that same module, to onModuleConfig.
        backOfficeRepository.getModuleConfig(new ModuleConfigCallback() {
            @Override
            public void onModuleConfig(@NonNull ModuleConfig moduleConfig) {
                DispatchModuleBase.this.onModuleConfig(module, moduleConfig.configuration);
            }

            @NonNull
            @Override
            public TWModule getModule() {
                return module;
            }
        });
    }

    /**
     * Receives the configuration array delivered by the repository callback; subclasses pick the
     * launch helper here.
     */
    protected abstract void onModuleConfig(TWModule module, JSONArray moduleConfig);

    /**
     * Decides by the module's children in the local database: events and categories together show
     * an error snackbar, events alone open the events container, categories alone open the program
     * or stand-alone list, and neither posts NoInteractiveContent.
     */
    protected void launchModuleInteractive(TWModule moduleObject, @Nullable JSONArray configJson) {
        List<Category> categories = uniqueUserManager.findCategoriesWithFatherId(moduleObject.id);
        List<Event> eventos = uniqueUserManager.findEventsWithFatherId(moduleObject.id);
        if (categories.size() > 0 && eventos.size() > 0) {
            ((Testing) context).showSnackbar(context.getString(R.string.error_events_and_categories_mixed), Snackbar.LENGTH_LONG,
                    context.getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
        } else {
            Intent intent;
            if (eventos.size() > 0) {
                Class<?> eventsContainerClass = HierarchyClassUtils.getEventsContainerClass(context);
                if (eventsContainerClass != null) {
                    intent = new Intent(context, eventsContainerClass);
                    // Only the events container gets the configuration, as a string extra, and
                    // only when it isn't null.
                    if (configJson!=null){
                        intent.putExtra("configJson", configJson.toString());
                    }
                } else {
                    // A missing events container class is reported as NetworkError.
                    eventBus.post(new NetworkError());
                    return;
                }
            } else if (categories.size() > 0) {
                // Only the first category decides: if it isProgram, CategoriesProgram opens even
                // when later categories are not programs.
                if (categories.get(0).isProgram) {
                    intent = new Intent(context, CategoriesProgram.class);
                } else {
                    intent = new Intent(context, CategoriesStandAlone.class);
                }
            } else {
                warnNoInteractiveContent();
                return;
            }
            // NEW_TASK lets the intent be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("module", Parcels.wrap(moduleObject));
            eventBus.post(new OpenIntent(intent));
        }
    }

    /**
     * The first configuration object is parsed with the shared Gson into ModuleCollectionConfig
     * and sent as a parcel; a null array or a missing first element posts NetworkError.
     */
    protected void launchModuleCollection(TWModule moduleObject, @Nullable JSONArray config) {
        if (config != null) {
            JSONObject configJson = config.optJSONObject(0);
            if (configJson == null) {
                // These posts go to EventBus.getDefault(), not the injected eventBus, so only
                // subscribers of the default bus see them.
                EventBus.getDefault().post(new NetworkError());
                return;
            }
            Intent intent = new Intent(context, ModuleCollection.class);
            ModuleCollectionConfig moduleCollectionConfig = BackOfficeApiService.gson.fromJson(configJson.toString(), ModuleCollectionConfig.class);
            intent.putExtra(ModuleCollection.EXTRA_CONFIG, Parcels.wrap(moduleCollectionConfig));
            intent.putExtra(ModuleCollection.EXTRA_MODULE, Parcels.wrap(moduleObject));
            EventBus.getDefault().post(new OpenIntent(intent));
        } else {
            EventBus.getDefault().post(new NetworkError());
        }
    }

}
