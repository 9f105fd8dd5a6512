/*
 * Routes a module launch by the module's numeric type. Type 1 opens the interactive events screen
 * at once, types 2, 3, 5, 6, 8, 10, 20, 21, 25, 26 and 27 go through the base class's
 * getModuleConfigAndLaunch, and any other type shows a toast. onModuleConfig takes a config array
 * and, for exactly that same set of types, chooses an activity, a fragment or an action. Screens
 * are never started here: each one is posted on the bus as an OpenIntent or LoadFragment event.
 * Every launch records a module view with the back-office repository before the type is even
 * checked.
 */
package com.raldatia.doubleaccion.data;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.DispatchModuleBase;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.enums.ModuleTypeBase;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.Config;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.MisArchivosListFragment;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.SectionCollection;
import com.raldatia.doubleaccion.easyShare.EasyShare;
import com.raldatia.doubleaccion.interactive.EventsContainer;
import com.raldatia.doubleaccion.news.News;
import com.raldatia.doubleaccion.profiles.Profiles;
import com.raldatia.doubleaccion.social.Social;
import com.raldatia.doubleaccion.theProgram.ProgramListFragment;
import com.raldatia.doubleaccion.theProgram.ProgramMainFragment;
import com.raldatia.doubleaccion.wiki.Wiki;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchModule extends DispatchModuleBase {
    private static final String TAG = DispatchModule.class.getSimpleName();

    public DispatchModule(Context context, EventBus eventBus, BackOfficeRepository backOfficeRepository, SQLUniqueUserManager uniqueUserManager, TWSyncroEngine syncroEngine, Config config) {
        super(context, eventBus, backOfficeRepository, uniqueUserManager, syncroEngine, config);
    }

    @Override
    public void launchModule(TWModule moduleObject) {
        // This can be null. In that case the view is still recorded, but nothing is launched and
        // no toast is shown.
        ModuleTypeBase moduleType = moduleObject.getModuleType(context);

        backOfficeRepository.didView(ClickType.MODULE, moduleObject);

        if (moduleType != null)
            switch (moduleType.typeNumber) {
                case 1:
                    launchModuleInteractive(moduleObject, null);
                    break;

                // These types need a config before they can open. Each of them has a matching case
                // in onModuleConfig.
                case 2:
                case 3:
                case 5:
                case 6:
                case 8:
                case 10:
                case 20:
                case 21:
                case 25:
                case 26:
                case 27:

                    getModuleConfigAndLaunch(moduleObject);
                    break;

                default:
                    Toast.makeText(context, R.string.not_section, Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    protected void launchModuleInteractive(TWModule moduleObject, JSONArray config) {
        List<Category> categories = uniqueUserManager.findCategoriesWithFatherId(moduleObject.id);
        List<Event> eventos = uniqueUserManager.findEventsWithFatherId(moduleObject.id);

        if (categories.size() > 0 && eventos.size() > 0) {
            Toast.makeText(context, R.string.error_eventos_cat_mezclados, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, EventsContainer.class);
            // This flag allows the intent to be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The module is the root of its own category tree, so its id serves as both fatherId
            // and moduleId.
            intent.putExtra("fatherId", moduleObject.id);
            intent.putExtra("moduleId", moduleObject.id);
            eventBus.post(new OpenIntent(intent));
        }
    }

    @Override
    protected void onModuleConfig(@NonNull TWModule module, @Nullable JSONArray config) {

        // A null config launches nothing and shows no message.
        if (config != null) {

            ModuleTypeBase moduleType = module.getModuleType(context);

            if (moduleType != null) {

                // A type with no case here is ignored silently.
                switch (moduleType.typeNumber) {

                    case 3:

                        // The whole config array is turned back into text and parsed into
                        // sections. The parsed collection is reused by the list fragment, so it is
                        // not parsed twice.
                        SectionCollection sc = ProgramListFragment.loadImages(String.valueOf(config));

                        // When there is only one section, open it directly
                        if (sc.sections.size() == 1) {

                            // For example, with a config that yields one section, the program
                            // screen opens straight away and the list is skipped. With two or more
                            // sections, the list fragment is shown.
                            eventBus.post(new LoadFragment(ProgramMainFragment.newInstance(sc.sections.valueAt(0))));

                        } else {

                            eventBus.post(new LoadFragment(ProgramListFragment.newInstance(config, sc)));

                        }

                        break;

                    case 21:
                        launchContainer(module, config);
                        break;

                    case 5:
                        launchWebView(module, config);

                        break;

                    case 8:
                        if (config != null) {

                            String easyShareConfig = config.toString();
                            Intent easyShareIntent = new Intent(context, EasyShare.class);
                            easyShareIntent.putExtra("config", easyShareConfig);
                            easyShareIntent.putExtra("moduleId", module.id);

                            eventBus.post(new OpenIntent(easyShareIntent));

                        }

                        break;

                    case 2:

                        // Only the first array element is used. optJSONObject returns null when
                        // the array is empty or that element is not an object, and then nothing
                        // opens.
                        JSONObject configJson = config.optJSONObject(0);
                        if (configJson != null) {

                            Intent socialIntent = new Intent(context, Social.class);
                            socialIntent.putExtra("hashtag", configJson.optString("Hashtag"));
                            socialIntent.putExtra("moduleId", module.id);
                            eventBus.post(new OpenIntent(socialIntent));

                        }

                        break;

                    case 10:
                        launchModuleCollection(module, config);
                        break;

                    case 6:
                        // Unlike the social and news cases, the wiki and profiles screens receive
                        // the whole config array as a string.
                        Intent wikiIntent = new Intent(context, Wiki.class);
                        wikiIntent.putExtra("configJson", config.toString());
                        wikiIntent.putExtra("moduleId", module.id);
                        eventBus.post(new OpenIntent(wikiIntent));
                        break;

                    case 27:
                        // This reuses the configJson variable declared in case 2, because every
                        // case shares the switch's scope.
                        configJson = config.optJSONObject(0);
                        if (configJson != null) {

                            String newsConfig = configJson.toString();
                            Intent newsIntent = new Intent(context, News.class);
                            newsIntent.putExtra("title", module.name);
                            // The module must have at least one carousel item, since get(0) on an
                            // empty list throws.
                            newsIntent.putExtra("imagePath", module.carruselInfo.carruselItems.get(0).file.getFullPath(this.config));
                            newsIntent.putExtra("config", newsConfig);
                            newsIntent.putExtra("moduleName", context.getString(R.string.news));
                            newsIntent.putExtra("moduleId", module.id);

                            eventBus.post(new OpenIntent(newsIntent));

                        }
                        break;

                    case 20:

                        configJson = config.optJSONObject(0);
                        if (configJson != null) {

                            // An event that fails to parse, or whose publication condition is
                            // false, is dropped without any message to the user.
                            Event event = Event.getEventFromJSON(configJson);

                            // Check the event publication conditions
                            if (event != null && uniqueUserManager.evaluateCondition(event)) {

                                // The flag is set before the event is handed to the sync engine.
                                event.avoidSave = true;
                                syncroEngine.analyzeAwakeUp(event);

                            }

                        }

                        break;

                    case 25:
                        Intent profilesIntent = new Intent(context, Profiles.class);
                        profilesIntent.putExtra("configJson", config.toString());
                        profilesIntent.putExtra("moduleId", module.id);
                        eventBus.post(new OpenIntent(profilesIntent));
                        break;

                    case 26:
                        // The file list fragment receives the raw config array and parses it on
                        // its own.
                        eventBus.post(new LoadFragment(MisArchivosListFragment.newInstance(config)));
                        break;

                }

            }

        }


    }

}
