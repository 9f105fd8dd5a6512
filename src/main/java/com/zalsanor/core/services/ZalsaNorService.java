/*
 * Runs audio detection and the content life cycle, driven by EventBus events: ToggleAudioListening
 * starts or pauses the syncro engine and asks the back office for the initial JSON, whose reply is
 * prepared on a worker thread. Preparation registers active campaigns, their saved events and
 * those events' ancestors in a shared id map. On the first run it also unpacks an expansion
 * archive and deletes user-folder content that is no longer referenced, then starts a background
 * media preload. Events may launch only when the service is started and the splash is finished.
 * Deactivating users makes onDestroy reinitialize the config.
 */
package com.zalsanor.core.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.R;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.CampaignState;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.events.DeactivateActiveUsers;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.InitialJSONEvent;
import com.zalsanor.core.events.LoadingSplash;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.NoInitialData;
import com.zalsanor.core.events.OBBProgress;
import com.zalsanor.core.events.StartMicrophone;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WakeUpCampaign;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.interfaces.NotificationListener;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.ChildObject;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWMediaContent;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.structures.CampaingsResponse;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.HierarchyClassUtils;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.OnFinishedPreparingAppBase;
import com.zalsanor.core.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ZalsaNorService extends Service implements NotificationListener {

    /**
     * Preferences key for the ids of content folders unpacked from the expansion archive, so that
     * later cleanups keep them.
     */
    public static final String EVENTS_IN_OBB = "eventsInOBB";
    private static final String LOG_TAG = ZalsaNorService.class.getSimpleName();
    private InitialJSONResponse initialJSONResponse;
    private SQLUniqueUserManager uniqueUserManager;
    private Config config;

    /**
     * Created while the service is constructed on the main thread, so runnables posted from the
     * worker thread run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Tracked per service instance: the first preparation does the one-time work, and later ones
     * only call onFinishedPreparingApp.
     */
    private boolean firstTimePreparing = true;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private boolean started;
    /**
     * Starts true, so only a LoadingSplash event with loading set holds back readiness.
     */
    private boolean splashFinished = true;
    private TWSyncroEngine syncroEngine;
    private BackOfficeRepository backOfficeRepository;
    private TWWaterMarkingEngine waterMarkingEngine;
    private EventBus eventBus;
    /**
     * Periodic refresh: posts a resume toggle, which onEvent below handles, then re-arms itself
     * with the engine's delay until stopWorkerThread or requestInitialJSON removes it.
     */
    private Runnable updateJSONRunnable = new Runnable() {
        @Override
        public void run() {
            eventBus.post(new ToggleAudioListening(true, true));
            handler.postDelayed(updateJSONRunnable, syncroEngine.updateJSONDelay());
        }
    };
    private Thread workerThread;
    /**
     * Held for the whole run of each worker, so a worker started by a later InitialJSONEvent waits
     * until the previous one finishes.
     */
    private final Object workerLock = new Object();
    private AudioDetectorSwitch audioDetectorSwitch;
    /**
     * Set when users are deactivated; it makes onDestroy reinitialize the config and show the
     * splash again.
     */
    private boolean reinitRequested;
    private SharedPreferences preferences;
    /**
     * Objects by id that must be kept and preloaded. Guarded by this service's monitor; readers
     * take a copy through snapshotActiveObjects.
     */
    private SparseArray<TWObject> activeObjects = new SparseArray<>();
    private PreloadTask preloadTask;

    @Override
    public void onCreate() {
        super.onCreate();

        // Dependencies come from the application's Injection, so the application must be an
        // InteractionApplication or the cast fails.
        Injection injection = ((InteractionApplication) getApplicationContext()).getInjection();
        eventBus = injection.getEventBus();
        audioDetectorSwitch = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();

        preferences = config.getPreferences();

        // Moves the folder from the older User/ location to the current user folder; renameTo just
        // returns false when the old folder is absent.
        File fileOutOfDate = new File(config.getRootPath() + "User/");
        fileOutOfDate.renameTo(new File(config.getUserFolderPath()));

        // Sticky registration delivers any sticky event that was already posted, such as a pending
        // LoadingSplash, right away.
        eventBus.registerSticky(this);

        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionChangeReceiver, intentFilter);

        // Si estamos en debug agregamos el tag "debug"
        if (config.hasDebugTestingTool())
            backOfficeRepository.storeTags(Collections.singletonList("debug"), TagType.kTagTypeHtmlAction);

        setStarted(false);

        // Handled by this service's own onEvent, which starts the engine and requests the initial
        // JSON when a user is active.
        eventBus.post(new ToggleAudioListening(true));


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service by itself.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching a service that is being torn down.
        eventBus.unregister(this);
        super.onDestroy();

		if (audioDetectorSwitch != null) {
             audioDetectorSwitch.destroy(syncroEngine);
        }

        if (connectionChangeReceiver != null) {
            unregisterReceiver(connectionChangeReceiver);
        }

        config.setIsInitialized(false);
        cancelPreloadTask();
        stopWorkerThread();
        // Only after DeactivateActiveUsers: the config is reinitialized and a sticky
        // LoadingSplash(true) is left for the next subscriber.
        if (reinitRequested) {
            config.init();
            eventBus.postSticky(new LoadingSplash(true));
        }
    }

    /**
     * Non-events are downloaded at once. Events that do not come from detection are downloaded
     * only when online, and they are written to SQL if shouldSave is set. Detected events are
     * woken from local files when their folder has content. Otherwise they are downloaded first,
     * or a NetworkError is posted when offline.
     */
    @Override
    public void downloadContentForObject(final TWMediaContent object, boolean fromEvent) {
        if (object instanceof Event) {
            Event event = (Event) object;


            if (!fromEvent) {   // Si no es un streaming
                if (Utils.hasInternet(this)) {
                    object.downloadMediaContents(config);

                    // Salvamos el evento
                    if(event.shouldSave)
	                    uniqueUserManager.writeEventToSQL(event, backOfficeRepository, syncroEngine, config);
                }
            } else {
                // Se trata de un Streaming, verificamos que la carpeta del evento exista
                if (event.eventContentFile != null) {
                    File file = new File(event.eventContentFile.getFolderContentForFile(config));
                    // listFiles returns null when the path is not a readable directory, so both
                    // checks are needed before the length test.
                    if (file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
                        // La carpeta del evento existe, entonces lo despertamos como evento
                        event.isStreamming = false;
                        // The content is already local, so the event is woken as a normal event
                        // rather than a stream; a missing thumbnail is fetched only when online.
                        eventBus.post(new WakeUpEvent(event));
                        if (event.eventThumbnailFile != null) {
                            if (!new File(event.eventThumbnailFile.getFolderContentForFile(config)).exists()) {
                                if (Utils.hasInternet(this)) {
                                    event.eventThumbnailFile.downloadFile(config);
                                }
                            }

                        }

                    } else {
                        // Reached when the path is missing, is not a directory or is empty; delete
                        // succeeds only on a file or an empty folder, clearing the way for the
                        // download.
                        if (file.exists()) {
                            file.delete();
                        }
                        // La carpeta del evento no existe todavía.
                        event.isStreamming = false;
                        if (Utils.hasInternet(this)) {
                            // The download runs on the calling thread, so WakeUpEvent is posted
                            // only after downloadMediaContents returns.
                            event.downloadMediaContents(config);
                            eventBus.post(new WakeUpEvent(event));
                        } else {
                            eventBus.post(new NetworkError());
                        }
                    }
                } else {
                    new NullPointerException("eventContentFile in event " + event.id + " can't be null");
                }
            }
        } else {
            object.downloadMediaContents(config);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Resume acts when the service is not yet started or a reload is requested; pause acts only
     * when started; any other combination is ignored. Without an active user, the posted pause
     * lands in the ignored branch whenever started is still false.
     */
    public void onEvent(ToggleAudioListening event) {
        boolean startPreload = false;
        if (event.reloadInitialJSON) {
            requestInitialJSON();
        }
        if (event.resume && (!started || event.reloadInitialJSON)) {
            if (!syncroEngine.isInilialized()) {
                if (backOfficeRepository.activeUser()) {
                    syncroEngine.setListener(this);
                    syncroEngine.startUsingWaterMarkingEngine(waterMarkingEngine);
                    requestInitialJSON();
                    startPreload = true;
                }else
	                eventBus.post(new ToggleAudioListening(false));
                if (startPreload) {
                    setStarted(true);
                }
            } else {
                // An initialized engine is only restarted, because the listener and the watermark
                // engine were wired on the first start.
                syncroEngine.startEngine();
                requestInitialJSON();
                setStarted(true);
            }

        } else if (!event.resume && started) {
            setStarted(false);
            if (syncroEngine != null) {
                syncroEngine.stopEngine();
            }
            stopWorkerThread();
            backOfficeRepository.onUnsynchronizing();
        } else {
            new StringBuilder().append("Toggle ignorado, ya está en estado activado = ").append(event.resume);
        }

    }

    /**
     * Pauses listening, drops the sticky preparation events so a new session starts clean,
     * detaches the engine listener and wipes the user folder; the config reinit waits until
     * onDestroy.
     */
    public void onEvent(DeactivateActiveUsers event) {
        eventBus.post(new ToggleAudioListening(false));
        eventBus.removeStickyEvent(FinishedPreparingApp.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);
        syncroEngine.setListener(null);
        ApplicationUtils.deleteDirectory(new File(config.getUserFolderPath()));
        reinitRequested = true;
    }

    /**
     * Clears any pending refresh and interrupts a running worker before asking again; the reply
     * arrives later as an InitialJSONEvent. With no active user it posts a sticky pause instead.
     */
    private void requestInitialJSON() {
        handler.removeCallbacks(updateJSONRunnable);
        stopWorkerThread();
        if (backOfficeRepository.activeUser()) {
            backOfficeRepository.getInitialJSON();
        } else{
	        eventBus.postSticky(new ToggleAudioListening(false));
        }
    }

    /**
     * Interrupting only sets a flag, and the worker checks it only at its start and before
     * rescheduling, so work already under way runs to the end. The refresh is removed even when no
     * worker is alive.
     */
    private void stopWorkerThread() {
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
            workerThread = null;
        }
        handler.removeCallbacks(updateJSONRunnable);
    }


    /**
     * The response is stored in a field that the new worker reads only once it holds workerLock.
     */
    public void onEvent(InitialJSONEvent event) {
        initialJSONResponse = event.initialJSONResponse;
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (workerLock) {
                    // A worker interrupted while waiting for the lock skips all its work and does
                    // not reschedule the refresh.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (initialJSONResponse != null && syncroEngine != null) {
                        // Posted sticky, so screens that register later still learn that
                        // preparation began and how long loading is expected to take.
                        eventBus.postSticky(new WillBeginPreparingApp(syncroEngine.getLoadTime(initialJSONResponse)));

                        syncroEngine.deployArrays(initialJSONResponse);
                        final LongSparseArray<Campaign> campaignFullArray = syncroEngine.getCampaignsArray();
                        LongSparseArray<Campaign> activeCampaigns = new LongSparseArray<>();
                        int size = campaignFullArray.size();
                        for (int i = 0; i < size; i++) {
                            Campaign campaign = campaignFullArray.valueAt(i);
                            // Only ACTIVE campaigns are registered here; inactive ones can join
                            // later through WakeUpCampaign.
                            if (campaign.state.equals(CampaignState.ACTIVE)) {
                                activeCampaigns.put(campaign.id, campaign);
                            }
                        }
                        registerCampaigns(activeCampaigns);

                        OnFinishedPreparingAppBase onFinishedPreparingAppClass = HierarchyClassUtils.getOnFinishedPreparingAppClass(ZalsaNorService.this);

                        // If no OnFinishedPreparingAppBase is found for this service, preparation
                        // ends after registering campaigns and no preload starts.
                        if (onFinishedPreparingAppClass != null) {

                            if (firstTimePreparing) {
                                backOfficeRepository.storeProfileTags();

                                syncroEngine.deployAppConfig(initialJSONResponse);

                                Set<String> idFilesOBB = new HashSet<>();

                                if (getResources().getBoolean(R.bool.processExpansionFile)) {

                                    //region se cargan de archivos de OBB
                                    String obbPathOfFiles = Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/Android/obb/" + getPackageName();
                                    File obbFolder = new File(obbPathOfFiles);

                                    // Only the first name listed in the obb folder is opened as
                                    // the archive.
                                    if (obbFolder.exists() && obbFolder.listFiles() != null && obbFolder.listFiles().length > 0) {

                                        String fileName = obbFolder.list()[0];

                                        try {
                                            ZipResourceFile zipExpansionFile = new ZipResourceFile(obbFolder.getAbsolutePath() + "/" + fileName);
                                            File localFile;
                                            int length = zipExpansionFile.getAllEntries().length;
                                            int filesProcessed = 0;

                                            for (ZipResourceFile.ZipEntryRO zipEntry : zipExpansionFile.getAllEntries()) {
                                                try {
                                                    if (!zipEntry.mFileName.endsWith("/") && !zipEntry.mFileName.contains("MACOSX")) {
                                                        // Drops the first path segment of the entry, so
                                                        // root/123/a.mp4 is written into the user folder as
                                                        // 123/a.mp4.
                                                        localFile = new File(config.getUserFolderPath() + zipEntry.mFileName.substring(zipEntry.mFileName.indexOf("/") + 1));
                                                        // Entries whose canonical path would fall outside
                                                        // the user folder are not written.
                                                        if (isInsideFolder(new File(config.getUserFolderPath()), localFile)
                                                                && writeStreamToFile(zipExpansionFile.getInputStream(zipEntry.mFileName), localFile)) {
                                                            String nameZipFile = zipEntry.mFileName;
                                                            String idFile = "0";
                                                            // The second segment is the content id, so
                                                            // root/123/a.mp4 gives 123, and a name with no slash
                                                            // keeps 0. Only newly written files record their id,
                                                            // because existing files are never rewritten.
                                                            String[] names = nameZipFile.split("/");
                                                            if (names.length > 1) {
                                                                idFile = names[1];
                                                            }
                                                            if (!idFilesOBB.contains(idFile)) {
                                                                idFilesOBB.add(idFile);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                filesProcessed++;
                                                // Every entry is counted, skipped or failed ones
                                                // included, so progress reaches length at the end.
                                                eventBus.postSticky(new OBBProgress(filesProcessed, length));
                                            }
                                        } catch (IOException ignored) {
                                        }
                                        if (idFilesOBB.size() > 0) {
                                            preferences.edit().putStringSet(EVENTS_IN_OBB, idFilesOBB).apply();
                                        }
                                        //Borramos el OBB
                                        for (String pathOBBFile : obbFolder.list()) {
                                            // The archive folder is emptied even when opening the
                                            // archive failed.
                                            new File(obbFolder, pathOBBFile).delete();
                                        }
                                    }
                                    //endregion
                                }

                                syncroEngine.downloadRequiredFiles();
                                if (getResources().getBoolean(R.bool.connectToSocket)) {
                                    backOfficeRepository.getSocketHostPort(syncroEngine);
                                }
                                onFinishedPreparingAppClass.onFirstTimeFinishedPreparingApp();

                                syncroEngine.startDetection();
                                firstTimePreparing = false;
                                // The ids come from preferences rather than from this run's set,
                                // so folders unpacked in an earlier run stay protected.
                                Set<String> storedIdFilesOBB = preferences.getStringSet(EVENTS_IN_OBB, null);
                                // Borramos todos los contenidos que no se utilizan en la App
                                deleteUnusedContent(snapshotActiveObjects(), storedIdFilesOBB);
                                onFinishedPreparingAppClass.onFinishedRemovingUnusedFiles();

                            } else {

                                onFinishedPreparingAppClass.onFinishedPreparingApp();
                            }
                            startPreloadTask();
                        }

                    } else {
                        eventBus.post(new NoInitialData());
                    }
                    // The refresh is not rescheduled when stopWorkerThread interrupted this
                    // worker.
                    if (!Thread.currentThread().isInterrupted()) {
                        handler.postDelayed(updateJSONRunnable, syncroEngine.updateJSONDelay());
                    }
                }
            }
        });
        workerThread.start();
    }

    /**
     * Runs on a plain background thread, and only the first campaign in the reply is added with
     * its files, registered and preloaded. Its hashTag is read as comma-separated numeric ids to
     * request. The first piece that fails to parse ends the loop, so "12,ab,34" requests only 12.
     */
    public void onEvent(CampaingsResponse event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (event.campaingConfiguration != null && event.campaingConfiguration.campaigns != null && event.campaingConfiguration.campaigns.size() > 0) {
                    final Campaign campaign = event.campaingConfiguration.campaigns.get(0);
                    final LongSparseArray<Campaign> activeCampaigns = new LongSparseArray<>();
                    activeCampaigns.put(campaign.id, campaign);

                    syncroEngine.addFiles(event.campaingConfiguration.files);
                    syncroEngine.addCampaign(campaign);
                    registerCampaigns(activeCampaigns);
                    startPreloadTask();
                    if (campaign.hashTag != null) {
                        String[] campaignsIds = campaign.hashTag.split(",");
                        for (String cid : campaignsIds) {
                            try {
                                int intCampaignId = Integer.parseInt(cid);
                                syncroEngine.requestDeprecatedCampaignById(intCampaignId);
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Only an INACTIVE campaign is added; an already active one is left as it is.
     */
    public void onEvent(WakeUpCampaign event) {
        Campaign currentCampaing = event.currentCampaing;
        if (currentCampaing != null && currentCampaing.state == CampaignState.INACTIVE) {
            LongSparseArray<Campaign> activeCampaigns = new LongSparseArray<Campaign>();
            activeCampaigns.put(currentCampaing.id, currentCampaing);
            syncroEngine.addCampaign(currentCampaing);
            registerCampaigns(activeCampaigns);
            startPreloadTask();
        }
    }

    /**
     * Turning on marks the service started, which may make it ready to launch events; turning off
     * stops detection but leaves started unchanged.
     */
    public void onEvent(StartMicrophone event) {
        if (event.startMicrophone) {
            setStarted(true);
            syncroEngine.startDetection();
        } else {
            syncroEngine.stopDetection();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator stops a sibling with a longer name from matching: for the folder /data/user,
     * /data/user2/x is rejected while /data/user/x passes.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Returns true only after a full copy into a file that did not exist. An existing file is left
     * untouched and gives false. Missing parent folders are created.
     */
    private static boolean writeStreamToFile(InputStream input, File file) {
        boolean isWrite = false;
        if (!file.exists()) {

            OutputStream output = null;
            try {
                file.getParentFile().mkdirs();
                output = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                int size;
                while ((size = input.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                output.flush();
                isWrite = true;

            } catch (Exception exception) {

            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {

                }
            }
        }
        return isWrite;
    }

    /**
     * Copies the map under the same monitor as registerCampaigns, so callers can iterate the copy
     * while new campaigns are registered; the objects themselves are shared with the original.
     */
    private synchronized SparseArray<TWObject> snapshotActiveObjects() {
        return activeObjects.clone();
    }

    /**
     * Every object shares one id key space, so equal ids from different kinds overwrite each
     * other. Entries are never removed, so the map grows across refreshes. Every Event and
     * Category in the map, old ones included, is then checked for changes.
     */
    private synchronized void registerCampaigns(LongSparseArray<Campaign> activeCampaigns) {
        int size = activeCampaigns.size();
        for (int i = 0; i < size; i++) {
            Campaign campaign = activeCampaigns.valueAt(i);
            activeObjects.put(campaign.id, campaign);
            for (Event event : campaign.events) {
                if (event.shouldSave) {
                    activeObjects.put(event.id, event);
                    ChildObject father = syncroEngine.getFather(event);
                    while (father != null) {
                        activeObjects.put(father.id, father);
                        father = syncroEngine.getFather(father);
                    }
                }

            }
        }


        size = activeObjects.size();
        for (int i = 0; i < size; i++) {
            TWObject object = activeObjects.valueAt(i);
            if (object instanceof Event || object instanceof Category) {
                uniqueUserManager.checkObjectChanges(object);
            }
        }


    }

    /**
     * Collects the ids to keep from the archive, active media, engine media, module icons and,
     * unless remove_save_files is set, the user manager's files. It then deletes each
     * numeric-named user-folder subfolder whose id is not kept; plain files and non-numeric
     * folders stay. With folders 15, 27 and tmp and only 15 kept, just 27 is deleted.
     */
    private void deleteUnusedContent(SparseArray<TWObject> activeObjects, Set<String> idFilesOBB) {
        SparseIntArray safeContents = new SparseIntArray();
        if (getResources().getBoolean(R.bool.processExpansionFile) && idFilesOBB != null) {
            for (String idString : idFilesOBB) {
                try {
                    int id = Integer.parseInt(idString);
                    safeContents.append(id, id);
                } catch (Exception ignored) {

                }
            }
        }

        //armo la lista de contenidos mediateca del servidor con los id de los TWFile
        int size = activeObjects.size();
        for (int i = 0; i < size; i++) {
            //extraigo el id para poder chequear en la lista de ids de los objetos del serv
            TWObject child = activeObjects.valueAt(i);

            if (child instanceof TWMediaContent) {
                for (TWFile brother : ((TWMediaContent) child).mediaContents()) {
                    // SparseIntArray.get returns 0 for a missing key, and each id is stored as its
                    // own value, so a 0 marks an id that is not yet kept.
                    if (safeContents.get(brother.id) == 0) {
                        safeContents.put(brother.id, brother.id);
                    }
                }
            }
        }

        for (TWFile file : syncroEngine.mediaContents()) {
            if (safeContents.get(file.id) == 0) {
                safeContents.put(file.id, file.id);
            }
        }
        SparseArray<TWModule> modules = syncroEngine.getAllDispatchables(DispatchableType.CONTAINER);

        //Añado los id de los files de los iconos de los módulos.
        for (int i = 0; i < modules.size(); i++) {
            TWModule module = modules.valueAt(i);
            TWFile file = module.getIconFile();
            if (file != null && safeContents.get(file.id) == 0) {
                safeContents.put(file.id, file.id);
            }
        }

        if (!getResources().getBoolean(R.bool.remove_save_files)) {
            for (TWFile file : uniqueUserManager.getFiles()) {
                if (safeContents.get(file.id) == 0) {
                    safeContents.put(file.id, file.id);
                }
            }
        }

        File filesDirectory = new File(config.getUserFolderPath());
        String[] nameFiles = filesDirectory.list();
        if (nameFiles != null) {
            for (String nameFile : nameFiles) {
                File currentFile = new File(filesDirectory, nameFile);
                if (currentFile.isDirectory()) {
                    try {
                        int currentFileInt = Integer.parseInt(nameFile);
                        if (safeContents.get(currentFileInt) == 0) {
                            ApplicationUtils.deleteDirectory(currentFile);
                        }
                    } catch (NumberFormatException nfe) {
                        new StringBuilder().append(nameFile).append(" NaN");
                    }
                }
            }
        }
    }

    /**
     * Replaces any running preload with one over a fresh copy of the active objects. The thread
     * pool executor lets it run alongside other AsyncTasks instead of queuing on the serial
     * executor.
     */
    private void startPreloadTask() {
        cancelPreloadTask();
        preloadTask = new PreloadTask(snapshotActiveObjects());
        preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelPreloadTask() {
        if (preloadTask != null && !preloadTask.isCancelled()) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
    }

    private void setStarted(boolean started) {
        this.started = started;
        updateReadyState();

    }

    /**
     * Removing the sticky copy keeps it from being delivered again on the next sticky
     * registration.
     */
    public void onEvent(LoadingSplash loading) {
        eventBus.removeStickyEvent(LoadingSplash.class);
        splashFinished = !loading.loading;
        updateReadyState();
    }

    /**
     * Each time both the splash and start conditions hold, the next audio detector is started as
     * well.
     */
    private void updateReadyState() {
        new StringBuilder().append("splashFinished = ").append(splashFinished);
        new StringBuilder().append("isStarted = ").append(started);
        boolean state = splashFinished && started;
        waterMarkingEngine.setReadyToLaunchEvents(state);
        if (state) {
            if (audioDetectorSwitch != null) {
                audioDetectorSwitch.startNext(syncroEngine);
            }
        }
    }

    /**
     * Downloads media for each object in the copy it was given, in order, by calling
     * downloadContentForObject with fromEvent false, so events are fetched only when online. Every
     * object is cast to TWMediaContent.
     */
    final class PreloadTask extends AsyncTask<Void, Void, Void> {

        private SparseArray<TWObject> activeObjects;

        @Override
        protected final Void doInBackground(Void[] params) {
            TWMediaContent object;
            int size = activeObjects.size();
            for (int i = 0; i < size; i++) {
                object = (TWMediaContent) activeObjects.valueAt(i);
                downloadContentForObject(object, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        PreloadTask(SparseArray<TWObject> activeObjects) {

            this.activeObjects = activeObjects;
        }

        @Override
        protected void onPreExecute() {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            super.onPreExecute();
        }

    }
}
