/*
 * Builds the in-memory content model from a parsed initial JSON response and drives
 * audio-synchronised playback from it. deployArrays fills the file, category and campaign tables,
 * and deployAppConfig then builds the ApplicationConfig and module tables, resolving file and
 * event ids against those tables as they stand at that moment, so deployArrays must run first.
 * Audio detection is started and stopped through the AudioDetectorSwitch. Detector callbacks
 * forward timestamps and content ids to an optional TWWaterMarkingEngine and broadcast state on
 * the EventBus. Woken events are posted or have their content downloaded, and campaigns are
 * grouped by the comma-separated ids in their hashTag.
 */
package com.zalsanor.core.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.widget.Toast;

import com.aquamobile.sdkinteractivity.events.AudioWatermark;
import com.zalsanor.core.BuildConfig;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.detectors.AudioDetector;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.ModuleTypeBase;
import com.zalsanor.core.events.AudioDetectorDestroyed;
import com.zalsanor.core.events.AudioDetectorError;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.PermissionError;
import com.zalsanor.core.events.UpdateIsNeeded;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.interfaces.DispatchModuleInterface;
import com.zalsanor.core.interfaces.NotificationListener;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.ChildObject;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWMediaContent;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ApplicationConfig;
import com.zalsanor.core.structures.CarruselInfo;
import com.zalsanor.core.structures.CarruselItem;
import com.zalsanor.core.structures.initialJSON.CarouselData;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.structures.initialJSON.ModuleData;
import com.zalsanor.core.structures.initialJSON.ThumbnailData;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.HierarchyClassUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import unnamed.SocketEngine;
import unnamed.SocketEngine.ReloadJsonListener;
import unnamed.SocketEngine.SendEventListener;
import unnamed.SocketEngine.ConnectListener;
import unnamed.SocketEngine.ErrorListener;
import unnamed.SocketEngine.DisconnectListener;

public class TWSyncroEngine implements AudioDetector.AudioDetectorCallback {
    private static final String TAG = TWSyncroEngine.class.getSimpleName();
    // <editor-fold defaultstate="collapsed" desc="Thread">
    final class ContentDownloadTask extends AsyncTask<Void, Void, Void> {
        private final NotificationListener listener;
        private TWMediaContent content;

        ContentDownloadTask(NotificationListener listener, TWMediaContent eventContent) {
            this.listener = listener;
            content = eventContent;
        }
        /**
         * Runs on the executor thread, and any blocking in downloadContentForObject blocks only
         * this task.
         */
        protected final Void doInBackground(Void[] params) {
            this.listener.downloadContentForObject(content, true);
            return null;
        }
        protected final void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
        protected final void onPreExecute() {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            super.onPreExecute();
        }
    }
    /**
     * Set by setListener; isInilialized, isStarted and the download branch of analyzeAwakeUp all
     * depend on it being non-null.
     */
    private NotificationListener listener;
    // </editor-fold>

    private boolean detectionStopped = false;

    @NonNull private Context context;
    private EventBus eventBus;
    private SQLUniqueUserManager uniqueUserManager;
    BackOfficeRepository backOfficeRepository;
    AudioDetectorSwitch audioDetectorSwitch;
    private Config appConfigSource;

    /**
     * Keyed by file id; getFileById, setupCarousel and deployAppConfig resolve every file
     * reference through this table, and addFiles merges into it.
     */
    private SparseArray<TWFile> filesArray;
    private SparseArray<Category> categoriesArray;
    private LongSparseArray<Campaign> campaignsArray;
    /**
     * Keyed by contentID rather than campaign id (see storeCampaign), which is why
     * requestDeprecatedCampaignById scans it linearly.
     */
    LongSparseArray<Campaign> deprecatedCampaignsArray;

    /**
     * Null until deployAppConfig runs; getFacebookUrl, getTwitterUrl, getvId, getPayloadTimeStamp,
     * getLicencia and mediaContents read it without a null check, so they need deployAppConfig
     * first.
     */
    private ApplicationConfig config;

    private SocketEngine socketEngine;
    @Nullable private TWWaterMarkingEngine waterMarkingEngine;
    /**
     * The campaign currently synchronised; analyzeShouldAwakeUp, findNextCampaign and the
     * event-listing methods use it, and stopEngine resets it to null.
     */
    @Nullable Campaign currentCampaign;


    // <editor-fold defaultstate="collapsed" desc="Initialization methods">

    public TWSyncroEngine(
            @NonNull Context context,
            Config aConfigSource,
            SQLUniqueUserManager uniqueUserManager,
            AudioDetectorSwitch audioDetectorSwitcher,
            BackOfficeRepository backOfficeRepository,
            EventBus anEventBus)
    {
        appConfigSource = aConfigSource;
        this.uniqueUserManager = uniqueUserManager;
        this.audioDetectorSwitch = audioDetectorSwitcher;
        this.backOfficeRepository = backOfficeRepository;
        eventBus = anEventBus;
        filesArray = new SparseArray<>();
        categoriesArray = new SparseArray<>();
        campaignsArray = new LongSparseArray<>();
        deprecatedCampaignsArray = new LongSparseArray<>();
        this.context = context;
    }
    /**
     * Returns null when no class is registered under "dispatch_module" or when any reflective step
     * throws, and openModule treats that null as "cannot open".
     */
    private static DispatchModuleInterface createDispatchModule(Context context, EventBus eventBus,
            BackOfficeRepository backOfficeRepository, SQLUniqueUserManager uniqueUserManager,
            TWSyncroEngine syncroEngine, Object config) {
        DispatchModuleInterface dmi = null;
        try {
            Class<?> moduleClass = HierarchyClassUtils.getClass(context, "dispatch_module", DispatchModuleInterface.class);
            if (moduleClass != null) {
                // The class must expose a public constructor with exactly these six parameter
                // types in this order, otherwise NoSuchMethodException is swallowed and null is
                // returned.
                Constructor<?> classInit = moduleClass.getConstructor(Context.class, EventBus.class, BackOfficeRepository.class, SQLUniqueUserManager.class, TWSyncroEngine.class, Config.class);
                dmi = (DispatchModuleInterface)classInit.newInstance(context, eventBus, backOfficeRepository, uniqueUserManager, syncroEngine, config);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException ignored) {
        }
        return dmi;
    }

    public void setListener(NotificationListener interListener) {
        listener = interListener;
    }
    /**
     * True as soon as setListener has been given a non-null listener; nothing else is checked.
     */
    public boolean isInilialized() {
        return listener != null;
    }
    /**
     * The configured delay is clamped to at least 20000 and then multiplied by 1000. For example,
     * a missing config gives 20000 * 1000 = 20,000,000, and a configured 30000 gives 30,000,000.
     */
    public long updateJSONDelay() {
        Long updateTime = 0L;
        if (config != null && config.updateJSONDelay != null) {
            updateTime = config.updateJSONDelay;
        }
        // Values at or below 20000, including the default 0 used when config or its delay is null,
        // all become 20000.
        if (updateTime <= 20000L) {
            updateTime = 20000L;
        }
        updateTime = updateTime * 1000L;
        new StringBuilder("update time: ").append(updateTime);

        return updateTime;
    }

    // </editor-fold>


    public void deployArrays(InitialJSONResponse jsonResponse) {
        // Each table is built fresh and swapped in whole, so an entry missing from the new
        // response disappears instead of surviving from the previous deploy.
        SparseArray<TWFile> newFilesArray = new SparseArray<>();
        SparseArray<Category> newCategoriesArray = new SparseArray<>();
        LongSparseArray<Campaign> newCampaingsArray = new LongSparseArray<>();
        LongSparseArray<Campaign> newDeprecatedCampaingsArray = new LongSparseArray<>();
        if (jsonResponse.fileDatas != null) {
            for (TWFile file : jsonResponse.fileDatas) {
                newFilesArray.put(file.id, file);
            }
        }
        // The files table is published before categories and campaigns are processed, because
        // getFileById reads the field filesArray and must see the new files to resolve icon,
        // content and thumbnail ids.
        filesArray = newFilesArray;
        if (jsonResponse.categories != null) {
            for (Category category : jsonResponse.categories) {
                TWFile relatedFile = getFileById(category.imageIconId);
                category.setIconFile(relatedFile);
                newCategoriesArray.put(category.id, category);
            }
        }
        // Active campaigns are keyed by campaign id, while deprecated ones below are keyed by
        // contentID (the flag passed to storeCampaign).
        if (jsonResponse.campaings != null) {
            for (Campaign campaign : jsonResponse.campaings) {
                storeCampaign(newCampaingsArray, campaign, false);
            }
        }
        if (jsonResponse.deprecatedCampaings != null) {
            for (Campaign campaign : jsonResponse.deprecatedCampaings) {
                storeCampaign( newDeprecatedCampaingsArray, campaign, true);
            }
        }

        // These three tables are replaced only after all parsing finishes, so readers never see a
        // half-built campaign or category table.
        categoriesArray = newCategoriesArray;
        deprecatedCampaignsArray = newDeprecatedCampaingsArray;
        campaignsArray = newCampaingsArray;
    }
    /**
     * Links each campaign's base file and each event's content and thumbnail files by id, stamps
     * every event with its owning campaign id in campaignRef (used by analyzeShouldAwakeUp), then
     * stores the campaign in the given table.
     */
    private void storeCampaign(LongSparseArray<Campaign> newCampaignsArray, Campaign campaign, boolean deprecatedCampaign) {
        campaign.baseFile = getFileById(campaign.baseFileId);
        if (campaign.events != null) {
            for (Event event : campaign.events) {
                event.campaignRef = campaign.id;
                TWFile relatedFile = getFileById(event.eventContentId);
                event.setEventContentFile(relatedFile);
                relatedFile = getFileById(event.eventThumbnailId);
                event.setEventThumbnailFile(relatedFile);
            }
        }
        if (deprecatedCampaign) {
            newCampaignsArray.put(campaign.contentID, campaign);
        } else {
            newCampaignsArray.put(campaign.id, campaign);
        }
    }
    /**
     * Id 0 means "no file" and returns null without a lookup; an unknown non-zero id also yields
     * null.
     */
    private TWFile getFileById(int id){
        TWFile file = null;
        if (id != 0) {
            file = filesArray.get(id);
        }
        return file;
    }
    /**
     * Values below 10, including whatever stringToInt returns for a missing or non-numeric string
     * if it is under 10, are raised to 10. For example, "4" stores 10 and "25" stores 25.
     */
    public int getLoadTime(InitialJSONResponse jsonResponse) {
        int result = ApplicationUtils.stringToInt(jsonResponse.loadTime);
        if (result < 10) {
            result = 10;
        }
        // Persisted under "LoadTime" in the private preferences file so the value is still
        // available on later launches; apply writes asynchronously.
        context.getSharedPreferences("com.zalsanor.interapptionsdk", Context.MODE_PRIVATE).edit().putInt("LoadTime", result).apply();
        return result;
    }
    /**
     * Must follow deployArrays: background, layer and sponsor files, module icons and carousel
     * events are resolved against filesArray and campaignsArray as they are at this point.
     */
    public void deployAppConfig(InitialJSONResponse jsonResponse) {
        getLoadTime(jsonResponse);
        // The update check runs only when nuAndroid parses to a true flag.
        if (ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(jsonResponse.nuAndroid))) {
            try {
                int requiredVersion = Integer.valueOf(jsonResponse.rvAndroid);
                int currentVersion = context.getResources().getInteger(com.zalsanor.core.R.integer.version_code);
                // A sticky UpdateIsNeeded is posted only for release builds whose version_code
                // resource is lower than rvAndroid; a missing or non-numeric rvAndroid throws
                // inside the try and is ignored.
                if (requiredVersion > currentVersion && !BuildConfig.DEBUG) {
                    eventBus.postSticky(new UpdateIsNeeded(currentVersion, requiredVersion));
                }
            }  catch (Exception ignored) {

            }
        }
        String licencia = "UABJiVNalV1X8aLS3dY6vdGObNrsJ+HrjQYRt6VjzDXmABZNNss3kdEACxUM7292/kL9zZymsiLf5eHyfpAeVbGkcfA6t7ePxjTs+V4+ouRYQ0EATUMwQ0ZRRERXTThvZVJDYmFMaS96L2FjOUJyT2ZTSm9TQUlVVGsxRWxhdFRVU2RxQkMxbDRFNmdoaWpUaElrPQA=";
        String licenciaString = jsonResponse.licencia;
        // The response's licence replaces the built-in default only when it is non-null and
        // non-empty.
        if (licenciaString != null && licenciaString.compareTo("") != 0) {
            licencia = licenciaString;
        }

        long updateJsonDelay = ApplicationUtils.stringToInt(jsonResponse.refreshInterval);
        String facebookUrl = jsonResponse.facebookUrl;
        String twitterUrl = jsonResponse.twitterUrl;
        String patrocinadorB = jsonResponse.patrocinadorB;
        String vId = jsonResponse.vId;
        int backgroundImageId = ApplicationUtils.stringToInt(jsonResponse.backgroundImage);
        int backgroundInitialLayerId = ApplicationUtils.stringToInt(jsonResponse.backgroundInitialLayer);
        int patrocinadorImageId = ApplicationUtils.stringToInt(jsonResponse.patrocinador);
        config = new ApplicationConfig();
        config.updateJSONDelay = updateJsonDelay;
        config.facebookURL = facebookUrl;
        config.twitterURL = twitterUrl;
        config.patrocinador = patrocinadorImageId;
        config.patrocinadorB = patrocinadorB;
        config.vId = vId;
        config.payloadTimeStamp = jsonResponse.payloadTimeStamp;
        config.payloadID = jsonResponse.payloadID;
        config.licencia = licencia;
        config.fluzoApiURL = jsonResponse.fluzoUrl;
        config.fluzoApiKey = jsonResponse.fluzoKey;
        config.switchTimer = jsonResponse.switchTimer;
        // SparseArray.get returns null for ids that are absent or 0-valued, so each of these files
        // may be null and mediaContents skips nulls.
        TWFile backgroundFile = filesArray.get(backgroundImageId);
        TWFile backgroundLayerFile = filesArray.get(backgroundInitialLayerId);
        TWFile patroFile = filesArray.get(patrocinadorImageId);
        config.backgroundFile = backgroundFile;
        config.initialLayerFile = backgroundLayerFile;
        config.adFile = patroFile;

        // Regular and container modules copy condition and size (an empty string when absent),
        // whereas abstract modules below copy neither. append replaces an existing entry when an
        // id repeats, so the last module with that id wins.
        SparseArray<TWModule> modulesArray = new SparseArray<>();
        if (jsonResponse.modules != null) {
            for (ModuleData module : jsonResponse.modules) {
                int id = ApplicationUtils.stringToInt(module.id);
                String name = module.name;
                String description = module.description;
                int position = ApplicationUtils.stringToInt(module.position);
                boolean internetRequired = ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(module.internet));
                int imageIconId = ApplicationUtils.stringToInt(module.image);
                ModuleTypeBase moduleType = HierarchyClassUtils.getModuleType(context, ApplicationUtils.stringToInt(module.type));
                String[] tagE = ApplicationUtils.stringToArray(module.tagE);
                String[] tagN = ApplicationUtils.stringToArray(module.tagN);
                TWModule moduleObject = new TWModule(id, name, description, position, internetRequired, imageIconId, moduleType, tagE, tagN);
                moduleObject.condition = module.condition;
                String moduleSize = module.size;
                if (moduleSize != null && !moduleSize.isEmpty()) {
                    moduleObject.size = moduleSize;
                } else {
                    moduleObject.size = "";
                }
                setupCarousel(moduleObject, module);
                modulesArray.append(id, moduleObject);
            }
        }
        config.modulesArray = modulesArray;
        // Abstract modules get a carousel but no condition and no size.
        SparseArray<TWModule> abstractModulesArray = new SparseArray<>();
        if (jsonResponse.abstractModules != null) {
            for (ModuleData module : jsonResponse.abstractModules) {
                int id = ApplicationUtils.stringToInt(module.id);
                String name = module.name;
                String description = module.description;
                int position = ApplicationUtils.stringToInt(module.position);
                boolean internetRequired = ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(module.internet));
                int imageIconId = ApplicationUtils.stringToInt(module.image);
                ModuleTypeBase moduleType = HierarchyClassUtils.getModuleType(context, ApplicationUtils.stringToInt(module.type));
                String[] tagE = ApplicationUtils.stringToArray(module.tagE);
                String[] tagN = ApplicationUtils.stringToArray(module.tagN);
                TWModule moduleObject = new TWModule(id, name, description, position, internetRequired, imageIconId, moduleType, tagE, tagN);
                setupCarousel(moduleObject, module);
                abstractModulesArray.append(id, moduleObject);
            }
        }
        config.abstractModulesArray = abstractModulesArray;
        SparseArray<TWModule> containerModulesArray = new SparseArray<>();
        if (jsonResponse.containers != null) {
            for (ModuleData moduleData : jsonResponse.containers) {
                int id = ApplicationUtils.stringToInt(moduleData.id);
                String name = moduleData.name;
                String description = moduleData.description;
                int position = ApplicationUtils.stringToInt(moduleData.position);
                boolean internetRequired = ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(moduleData.internet));
                int imageIconId = ApplicationUtils.stringToInt(moduleData.image);
                ModuleTypeBase moduleType = HierarchyClassUtils.getModuleType(context, ApplicationUtils.stringToInt(moduleData.type));
                String[] tagE = ApplicationUtils.stringToArray(moduleData.tagE);
                String[] tagN = ApplicationUtils.stringToArray(moduleData.tagN);
                TWModule moduleObject = new TWModule(id, name, description, position, internetRequired, imageIconId, moduleType, tagE, tagN);
                moduleObject.condition = moduleData.condition;
                String moduleSize = moduleData.size;
                if (moduleSize != null && !moduleSize.isEmpty()) {
                    moduleObject.size = moduleSize;
                } else {
                    moduleObject.size = "";
                }
                setupCarousel(moduleObject, moduleData);
                // Keyed by the id stored in the TWModule, unlike the two loops above, which key by
                // the parsed id directly.
                containerModulesArray.append(moduleObject.id, moduleObject);
            }
        }
        config.containerModulesArray = containerModulesArray;
        // Hands the finished config to the shared Config source so other components read the same
        // instance.
        appConfigSource.setApplicationConfig(config);
    }
    /**
     * The carousel always starts with one item holding the module's own icon file and no event.
     * Further items are added only when the module's JSON has a carousel block.
     */
    private void setupCarousel(TWModule module, ModuleData moduleData) {
        CarouselData carrouselJson = moduleData.carousel;
        CarruselInfo carruselInfo = new CarruselInfo();
        CarruselItem thumbItem = new CarruselItem();
        thumbItem.event = null;
        thumbItem.file = filesArray.get(module.imageIconId);
        carruselInfo.carruselItems.add(thumbItem);
        if (carrouselJson != null) {
            int click = ApplicationUtils.stringToInt(carrouselJson.click);
            module.destacado = ApplicationUtils.intToBoolean(ApplicationUtils.stringToInt(carrouselJson.destacado));
            carruselInfo.click = ApplicationUtils.intToBoolean(click);
            ModuleTypeBase moduleType = module.getModuleType(context);
            // When the module type cannot be resolved, this returns before assigning carruselInfo,
            // so the module keeps whatever carousel it already had.
            if (moduleType == null) {
                return;
            }
            // Interactive modules build their items from the user database instead of the JSON
            // thumbnail list.
            if (moduleType.interactive == moduleType.typeNumber) {
                List<Category> relatedCategories = uniqueUserManager.findCategoriesWithFatherId(module.id);
                List<Event> relatedEvents = uniqueUserManager.findEventsWithFatherId(module.id);
                // Items are added only when exactly one of the two lists is non-empty; if the
                // module has both child categories and child events, the carousel holds just the
                // icon item.
                if (relatedCategories.size() <= 0 || relatedEvents.size() <= 0) {
                    if (relatedEvents.size() > 0) {
                        for (Event event : relatedEvents) {
                            addCarruselItem(carruselInfo, event, event.eventThumbnailFile);
                        }
                    } else if (relatedCategories.size() > 0) {
                        // Only the first category's isProgram flag decides the mode for all of
                        // them: program categories contribute their own child events, and other
                        // categories contribute their icons with no event and disable click.
                        if (relatedCategories.get(0).isProgram) {
                            for (Category item : relatedCategories) {
                                List<Event> categoryEvents = uniqueUserManager.findEventsWithFatherId(item.id);
                                for (Event event : categoryEvents) {
                                    addCarruselItem(carruselInfo, event,  event.eventThumbnailFile);
                                }
                            }
                        } else {
                            carruselInfo.click = false;
                            for (Category item : relatedCategories) {
                                addCarruselItem(carruselInfo, null, item.iconFile);
                            }
                        }
                    }
                }
            } else {
                // Each thumbnail id is looked up across all campaign events with getEventById; ids
                // with no matching event are skipped, and matched events are flagged avoidSave.
                for (ThumbnailData thumbnail : carrouselJson.thumbnails) {
                    int eventId = ApplicationUtils.stringToInt(thumbnail.id);
                    Event event = getEventById(eventId);
                    if (event != null) {
                        event.avoidSave = true;
                        addCarruselItem(carruselInfo, event, thumbnail.thumbnailFile);
                    }
                }
            }
        }
        module.carruselInfo = carruselInfo;
    }
    /**
     * The item is added only when evaluateCondition accepts the event; category items pass a null
     * event here.
     */
    private void addCarruselItem(CarruselInfo information, Event event, TWFile file) {
        if (uniqueUserManager.evaluateCondition(event)) {
            CarruselItem item = new CarruselItem(event, file);
            information.carruselItems.add(item);
        }
    }
    /**
     * Starts downloads for the config's own files, then every non-null media file of regular,
     * container and abstract modules and of active campaigns; deprecated campaigns are not
     * included.
     */
    public void downloadRequiredFiles() {
        // mediaContents dereferences config without a check, so this needs deployAppConfig to have
        // run first.
        for (TWFile file : mediaContents()) {
            file.downloadFile(appConfigSource);
        }
        if (config != null) {
            if (config.modulesArray != null) {
                for (int i = 0; i < config.modulesArray.size(); i++) {
                    for (TWFile file : config.modulesArray.valueAt(i).mediaContents()) {
                        if (file != null)
                            file.downloadFile(appConfigSource);
                    }
                }
            }
            if (config.containerModulesArray != null) {
                for (int i = 0; i < config.containerModulesArray.size(); i++) {
                    for (TWFile file : config.containerModulesArray.valueAt(i).mediaContents()) {
                        if (file != null)
                            file.downloadFile(appConfigSource);
                    }
                }
            }
            if (config.abstractModulesArray != null) {
                for (int i = 0; i < config.abstractModulesArray.size(); i++) {
                    for (TWFile file : config.abstractModulesArray.valueAt(i).mediaContents()) {
                        if (file != null)
                            file.downloadFile(appConfigSource);
                    }
                }
            }
        }
        if (campaignsArray != null) {
            for (int i = 0; i < campaignsArray.size(); i++) {
                for (TWFile file : campaignsArray.valueAt(i).mediaContents()) {
                    if (file != null)
                        file.downloadFile(appConfigSource);
                }
            }
        }
    }
    public ApplicationConfig getAppConfig() {
        return config;
    }
    /**
     * Collects at most three files: background, initial layer and sponsor image, in that order,
     * skipping any that are null.
     */
    public List<TWFile> mediaContents() {
        List<TWFile> mediaContents = new ArrayList<>();
        if (this.config.backgroundFile != null) {
            mediaContents.add(config.backgroundFile);
        }
        if (this.config.initialLayerFile != null) {
            mediaContents.add(config.initialLayerFile);
        }
        if (this.config.adFile != null) {
            mediaContents.add(config.adFile);
        }
        return mediaContents;
    }


    //region Syncro Engine Management
    public void startDetection() {
        // The switch decides which detector is current and calls back into this class through
        // AudioDetectorCallback.
        if (audioDetectorSwitch != null) {
            audioDetectorSwitch.startCurrent(this);
        }
    }
    /**
     * detectionStopped is set only when the switch reports that it actually stopped a detector;
     * startEngine uses the flag to restart detection.
     */
    public void stopDetection() {
        if (audioDetectorSwitch != null && audioDetectorSwitch.stopCurrent(this)) {
            detectionStopped = true;
        }
    }
    public LongSparseArray<Campaign> getCampaignsArray() {
        return campaignsArray;
    }

    public LongSparseArray<Campaign> getDeprecatedCampaignsArray() { return deprecatedCampaignsArray; }

    @Nullable
    public Campaign getCurrentCampaign() {
        return currentCampaign;
    }
    /**
     * Detector timestamps, content ids, the stopper timer and the sync clock all route to this
     * engine; until it is set, those calls do nothing and getCurrentSyncroTime returns 0.
     */
    public void startUsingWaterMarkingEngine(TWWaterMarkingEngine engine) {
        this.waterMarkingEngine = engine;
    }

    /**
     * @param event The event that should wake up to be analyzed
     * @param checkEventSocket flag to signal we need or not to verify if the event campaign contains the current active socket campaign
     * @return boolean indicating whether the user should receive the notification about this content to show it
     */
    public boolean analyzeShouldAwakeUp(Event event, boolean checkEventSocket) {
        // Starts as true so that, without the socket check, only the event's condition decides.
        boolean shouldFireEvent = true;
        // With the socket check on (and no debug testing tool), the event must belong to the
        // current campaign. For example, currentCampaign.id 7 with campaignRef 7 passes, while
        // campaignRef 8 or a null currentCampaign rejects the event.
        if (checkEventSocket && !appConfigSource.hasDebugTestingTool()) {
            shouldFireEvent = currentCampaign != null && currentCampaign.id == event.campaignRef;
        }
        return shouldFireEvent && uniqueUserManager.evaluateCondition(event);
    }
    /**
     * Wakes up the given event: stops the timer, posts it, or downloads its content first.
     * @param eventToAwake The event that should wake to be analyzed
     * @return true if the event was handled, false if it was null.
     */
    public boolean analyzeAwakeUp(@Nullable Event eventToAwake) {
        boolean result = false;
        if (eventToAwake != null) {
            // STOPPER events only stop the watermark timer, and nothing is posted; this branch
            // still returns true.
            if (eventToAwake.getEventType() == EventType.STOPPER) {
                if (waterMarkingEngine != null) {
                    waterMarkingEngine.stopTimer();
                }
            } else if (eventToAwake.getEventType() == EventType.MICRO_EVENT){
                eventBus.post(new WakeUpEvent(eventToAwake));
            } else if (eventToAwake.eventContentFile != null && !eventToAwake.eventContentFile.hasRealContent()) {
                eventBus.post(new WakeUpEvent(eventToAwake));
            } else {
                new StringBuilder("Checking if download is necessary for content file ").append(eventToAwake.eventContentId).append(" in event ").append(eventToAwake.id);
                // Every remaining event, including one with a null content file, goes to a
                // background download on the shared thread pool; this requires setListener to have
                // been called.
                new TWSyncroEngine.ContentDownloadTask(listener, eventToAwake).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            result = true;
        }
        return result;
    }

    //endregion

    // region Show and access Dispatchables
    public boolean openDispatchableById(DispatchableType type, int id) {
        // An unknown id or type gives a null module, which openModule turns into false.
        return openModule(getDispatchableById(type, id));
    }
    @Nullable
    public TWModule getDispatchableById(DispatchableType type, int id) {
        // getAllDispatchables never returns null, so this returns null only when the id is absent.
        SparseArray<TWModule> dispatchables = getAllDispatchables(type);
        return dispatchables.get(id);
    }

    @Nullable
    public TWModule getAnyDspatchableById(int id) {
        TWModule module = null;
        // Types are tried in the enum's declaration order, and the first type holding the id wins
        // even if another type uses the same id.
        for (DispatchableType dispatchType : DispatchableType.values()) {
            module = getDispatchableById(dispatchType, id);
            if (module != null) {
                break;
            }
        }
        return module;
    }
    /**
     * Ids absent from the table are skipped, so the result can be smaller than ids; a repeated id
     * ends up as one entry.
     */
    public SparseArray<TWModule> getDispatchableByIds(DispatchableType type, int[] ids) {
        SparseArray<TWModule> relatedModules = new SparseArray<>();
        SparseArray<TWModule> modules = getAllDispatchables(type);
        for (int id: ids) {
            TWModule module = modules.get(id);
            if (module != null) {
                relatedModules.append(id, module);
            }
        }
        return relatedModules;
    }
    /**
     * Each case returns the live table stored in config, so changes made by callers show up in the
     * config itself.
     */
    public SparseArray<TWModule> getAllDispatchables(DispatchableType type) {
        switch (type) {
            case MODULE: {
                if (config != null && config.modulesArray != null) {
                    return config.modulesArray;
                }
                break;
            }
            case ABSTRACT: {
                if (config != null && config.abstractModulesArray != null) {
                    return config.abstractModulesArray;
                }
                break;
            }
            case CONTAINER: {
                if (config != null && config.containerModulesArray != null) {
                    return config.containerModulesArray;
                }
                break;
            }
        }
        // With no config or no table for the type, a new empty array is returned and anything
        // added to it is not kept.
        return new SparseArray<>();
    }

    /**
     * A new dispatch module is built by reflection on every call and launched with this module.
     * True means only that a dispatcher was found and launchModule was called.
     */
    public boolean openModule(TWModule module) {
        if (module != null) {
            DispatchModuleInterface dispatchModuleBase = createDispatchModule(context, eventBus, backOfficeRepository, uniqueUserManager, this, appConfigSource);
            if (dispatchModuleBase != null) {
                dispatchModuleBase.launchModule(module);
                return true;
            } else {
                // Shown when no dispatch module class is available; the method then returns false.
                Toast.makeText(context, "Falta definir dispatch_module para esta app", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Returns the watermark engine's elapsed seconds, or 0 when no engine is attached.
     */
    public double getCurrentSyncroTime() {
        return (waterMarkingEngine != null) ? waterMarkingEngine.elapsedSeconds : 0;
    }

    /**
     * Linear scan of active campaigns in key order; the first campaign with this contentID is
     * returned, or null if none matches.
     */
    public final Campaign findCampaignByContentId(long contentId) {
        Campaign campaign = null;
        for (int i = 0; i < campaignsArray.size(); i++) {
            campaign = campaignsArray.valueAt(i);
            if (campaign.contentID == contentId) {
                return campaign;
            }
        }
        return null;
    }

    @Nullable
    public Campaign getCampaign(int id) {
        return campaignsArray.get(id);
    }
    /**
     * Listeners are registered and connect is called only when the socket exists and is not
     * already connected, so a second call while connected registers nothing.
     */
    public void startUsingSocketEngine(String uuid, String urlBaseServer, int socketPort) {
        socketEngine = new SocketEngine(context, this, uuid, urlBaseServer, socketPort, appConfigSource, eventBus);
        if (socketEngine.socket != null && !socketEngine.socket.connected()) {
            socketEngine.socket.on("disconnect", new DisconnectListener(socketEngine)).on("error", new ErrorListener(socketEngine)).on("connect", new ConnectListener(socketEngine))
                    .on("sendEvent", new SendEventListener(socketEngine)).on("reloadJSON", new ReloadJsonListener(socketEngine));
            socketEngine.connect();
        }
    }

    /**
     * Retorna los eventos de la campaña actual.
     * @return List<Event>
     */
    public List<Event> getAllEvents(){
        // Flattens the events of every campaign related to the current one, in hashTag order; with
        // no current campaign the list is empty.
        Campaign newCampaign = getCurrentCampaign();
        List<Event> tmpEventsArray = new ArrayList<>();
        if (newCampaign != null) {
            for (Campaign campaign : getRelatedCampaingForCampaing(newCampaign)) {
                for (Event event: campaign.events) {
                    tmpEventsArray.add(event);
                }
            }
        }
        return tmpEventsArray;
    }

    /**
     * Retorna los eventos de la campaña actual que ya fueron ejecutados
     * @return List<Event>
     */
    public List<Event> getAllPreviousEvents(){
        Campaign newCampaign = getCurrentCampaign();
        // Elapsed seconds are truncated to an int. For example, 12.7 s becomes 12, so an event
        // starting at 12 is included and one at 13 is not.
        int currentTime = (int) getCurrentSyncroTime();
        List<Event> tmpEventsArray = new ArrayList<>();
        if (newCampaign != null) {
            for (Campaign campaign : getRelatedCampaingForCampaing(newCampaign)) {
                // Campaigns listed before the current one count as fully played, so all their
                // events are included.
                if (newCampaign.id != campaign.id) {
                    for (Event event: campaign.events) {
                        tmpEventsArray.add(event);
                    }
                } else {
                    for (Event event: campaign.events) {
                        if (event.startAt <= currentTime) {
                            tmpEventsArray.add(event);
                        }
                    }
                    // Campaigns after the current one are not played yet, so the scan stops here.
                    // If the current campaign is not in the related list, every listed campaign is
                    // included whole.
                    break;
                }
            }
        }
        return tmpEventsArray;
    }

    /**
     *  Retorna los eventos que ya fueron ejecutados y tienen la propiedad likeButton en true.
     * @return List<Event>
     */
    public List<Event> getAllPreviousShownEvents(){
        // Keeps only played events that show a like button, have a resolvable thumbnail path and
        // pass the user's condition check.
        List<Event> tmpEventsArray = getAllPreviousEvents();

        List<Event> shownEvents = new ArrayList<>();
        for (Event event: tmpEventsArray) {
            //situación extraña en la cual un evento cuenta con el flag like button pero sin la imagen asociada, por lo tanto, abortamos en este punto antes de evitar un crash en el Layout
            if (event.likeButton && event.eventThumbnailFile != null && event.eventThumbnailFile.getFullPath(appConfigSource) != null && uniqueUserManager.evaluateCondition(event)) {
                shownEvents.add(event);
            }
        }
        return shownEvents;
    }

    /**
     * Searches active campaigns in key order and returns the first event with the id, skipping
     * null entries; deprecated campaigns are not searched.
     */
    @Nullable
    public Event getEventById(int id) {
        Event relatedEvent = null;
        for (int i = 0; i < campaignsArray.size(); i++) {
            List<Event> eventsArray = campaignsArray.valueAt(i).events;
            for (Event event : eventsArray) {
                if (event != null && event.id == id) {
                    relatedEvent = event;
                    break;
                }
            }
            if (relatedEvent != null) {
                break;
            }
        }
        return relatedEvent;
    }
    /**
     * Detection is restarted only if stopDetection had actually stopped it and a watermark engine
     * is attached. The socket is reconnected whenever one exists.
     */
    public void startEngine() {
        if (detectionStopped) {
            detectionStopped = false;
            if (waterMarkingEngine != null) {
                startDetection();
            }
        }
        if (socketEngine != null) {
            socketEngine.connect();
        }
    }
    /**
     * Stops detection and pauses and resets the watermark engine only when one is attached; socket
     * disconnection is independent of that.
     */
    public void stopEngine() {
        if (waterMarkingEngine != null) {
            stopDetection();
            waterMarkingEngine.pauseSincro();
            waterMarkingEngine.reset();
        }
        if (socketEngine != null && socketEngine.socket != null) {
            socketEngine.socket.disconnect();
        }
        // Clearing the current campaign makes socket-checked events fail analyzeShouldAwakeUp and
        // leaves the event lists empty until currentCampaign is assigned again.
        currentCampaign = null;
    }

    /**
     * This getter and the ones after it, except getPatrocinador, throw NullPointerException before
     * deployAppConfig; getPatrocinador returns 0 instead.
     */
    public String getFacebookUrl() {
        return config.facebookURL;
    }
    public String getTwitterUrl() { return config.twitterURL; }
    public int getPatrocinador() { return (config == null) ? 0 : config.patrocinador;  }
    public String getvId() {
        return config.vId;
    }
    public String getPayloadTimeStamp() { return config.payloadTimeStamp; }
    public String getLicencia() { return config.licencia; }

    @Override public void onAudioError() {
        eventBus.post(new AudioDetectorError());
    }
    @Override public void onPermissionCheckFail(String str) {
        eventBus.post(new PermissionError(str));
    }

    /**
     * Microphone state is posted sticky so subscribers registering later still receive the latest
     * on/off state for this detector type.
     */
    @Override public void onAudioStartedListening(@NonNull AudioDetector audioDetector) {
        assert audioDetector != null;
        eventBus.postSticky(new MicrophoneState(true, audioDetector.getType()));
    }
    /**
     * The sticky off-state is posted first, then a one-shot AudioDetectorDestroyed carrying the
     * detector.
     */
    @Override public void onAudioStoppedListening(@NonNull AudioDetector audioDetector) {
        assert audioDetector != null;
        eventBus.postSticky(new MicrophoneState(false, audioDetector.getType()));
        eventBus.post(new AudioDetectorDestroyed(audioDetector));
    }
    /**
     * Watermark timestamps and content ids are dropped when no watermark engine is attached.
     */
    @Override public void checkTimeStamp(long timeStamp) {
        if (waterMarkingEngine != null) {
            waterMarkingEngine.checkTimeStamp(timeStamp);
        }
    }
    @Override public void checkContentId(long contentId) {
        if (waterMarkingEngine != null) {
            waterMarkingEngine.checkContentId(contentId);
        }
    }
    /**
     * Reading state is also sticky, so a late subscriber sees whether a read is in progress.
     */
    @Override public void didStartReadingProcess() {
        eventBus.postSticky(new AudioWatermark(true));
    }
    @Override public void didFinishReadingProcess() {
        eventBus.postSticky(new AudioWatermark(false));
    }

    /**
     * False when no listener is set; otherwise the listener decides.
     */
    public boolean isStarted() {
        return listener != null && listener.isStarted();
    }
    /**
     * Returns the campaign after the current one in its related list, or null at the end, with no
     * current campaign, or on any exception.
     */
    final Campaign findNextCampaign() {
        Campaign campaign = null;
        try {
            if (currentCampaign == null) { return null; }
            {
                List<Campaign> campaigns = getRelatedCampaingForCampaing(currentCampaign);
                int positionCampaign = campaigns.indexOf(currentCampaign);

                // For example, with related [A, B, C] and current B the result is C, and with
                // current C it is null. If the current campaign is missing from the list, indexOf
                // gives -1, so the first campaign is returned.
                if (positionCampaign+1 < campaigns.size()) {
                    campaign = campaigns.get(positionCampaign+1);
                } else {
                    campaign = null;
                }
            }
        } catch (Exception ignored) {}
        return campaign;
    }

    /**
     * hashTag holds comma-separated campaign ids, and the result follows that order, keeping
     * duplicates if an id repeats. For example, "12,15" yields campaigns 12 and 15 when both are
     * active.
     */
    public List<Campaign> getRelatedCampaingForCampaing(@NonNull Campaign campaign){
        String [] hashtag = new String[0];
        try {
            // A null hashTag throws here and leaves the id list empty, which leads to the
            // single-campaign fallback below.
            hashtag = campaign.hashTag.split(",");
        } catch (Exception ignored){
        }
        LongSparseArray<Campaign> campaignsAvailable = getCampaignsArray();
        List<Campaign> campaignsIds = new ArrayList<>();
        for(String id : hashtag){
            for (int j = 0, nsize = campaignsAvailable.size(); j < nsize; j++) {
                Campaign campObject = campaignsAvailable.valueAt(j);
                try {
                    // A token that is not a plain integer, such as one with a space as in "12,
                    // 15", throws and breaks out of the inner loop, so that token matches nothing.
                    int campId = Integer.parseInt(id);
                    if (campObject.id == campId){
                        campaignsIds.add(campObject);
                    }
                } catch (Exception ignored){break;}
            }
        }
        // If no listed id matched an active campaign, the list holds just the given campaign, so
        // callers always get at least one element.
        if (campaignsIds.isEmpty()){campaignsIds.add(campaign);}
        return campaignsIds;
    }

    /**
     * URL-type files are returned as they are, while other file types are returned only if their
     * folder path exists on disk, so callers get null for content not yet downloaded.
     */
    public TWFile getInitialLayerFile() {
        TWFile file = null;
        if (config != null && config.initialLayerFile != null) {
            file = config.initialLayerFile;
        }
        if (file != null) {
            if (file.eventType != EventType.URL) {
                String path = file.getFolderContentForFile(appConfigSource);
                File fileInitial = new File(path);
                if (!fileInitial.exists()) {
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * Tries each dispatchable type in enum order and stops at the first one whose openModule
     * succeeds.
     */
    public boolean openAnyDispatchableById(int id) {
        boolean isOpen = false;
        for (DispatchableType dispatchType : DispatchableType.values()) {
            if (openDispatchableById(dispatchType, id)) {
                isOpen = true;
                break;
            }
        }
        return isOpen;
    }
    /**
     * Deprecated campaigns are keyed by contentID, so they are scanned by id here and the request
     * uses contentID. True means a request was issued, not that it completed.
     */
    public boolean requestDeprecatedCampaignById(long id) {
        boolean success = false;
        for (int i = 0; i < deprecatedCampaignsArray.size(); i++) {
            Campaign campaign = deprecatedCampaignsArray.valueAt(i);
            if (campaign.id == id) {
                backOfficeRepository.getDeprecatedCampaign(campaign.contentID);
                success = true;
                break;
            }
        }
        return success;
    }

    /**
     * Files are merged in, replacing any file with the same id, but references already resolved in
     * campaigns or categories are not updated; a null list or null entries are ignored.
     */
    public void addFiles(@Nullable List<TWFile> filesArray) {
        if (filesArray != null) {
            for (TWFile file : filesArray) {
                if (file != null) {
                    this.filesArray.put(file.id, file);
                }
            }
        }
    }
    /**
     * Stored by campaign id into the live table, resolving files against the current filesArray,
     * so addFiles should come first for the new campaign's references to resolve.
     */
    public void addCampaign(Campaign campaing) {
        storeCampaign(campaignsArray, campaing, false);
    }

    /**
     * The parent category chain is passed along with the event so the store can account for every
     * level above it.
     */
    public void deleteEventFromSQL(Event event) {
        uniqueUserManager.deleteEvent(event, eventParentsArray(event));
    }

    /**
     * Walks upward from the event's direct parent, so the nearest category comes first and the
     * root-most last. The walk ends at a MODULE or NONE parent or at an unknown reference.
     */
    public List<Category> eventParentsArray(Event event) {
        List<Category> categories = new ArrayList<>();
        ChildObject childItem = getFather(event);
        while (childItem != null) {
            categories.add((Category)childItem);
            childItem = getFather(childItem);
        }
        return categories;
    }

    /**
     * Returns null for MODULE and NONE parents, since only categories are followed. Any other
     * parent type is looked up in categoriesArray by reference, giving null when the reference is
     * absent.
     */
    public ChildObject getFather(ChildObject child){
        Category category = null;
        switch (child.getParent().type) {
            case MODULE: case NONE:
                category = null;
                break;
            default:
                int reference = child.getParent().reference;
                category = categoriesArray.get(reference);
                break;
        }
        return category;
    }
}
