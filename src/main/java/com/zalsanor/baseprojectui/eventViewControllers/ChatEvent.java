/*
 * Runs a chat-style screen that plays scripted messages from its configuration and answers the
 * user's own sends with canned replies. updateWithConfig renumbers the configured micro-events
 * under the invoking event, loads the header, footer, background and send images, and sizes the
 * text field, send button and list padding against the footer image's native size once the footer
 * has been laid out. Micro-event actions arrive through executeMicroEventAction, are decoded by
 * parseChatMessage and end in addMessage, which appends to the list shared with MessageAdapter and
 * scrolls to it. Sounds play by loading a raw resource into the SoundPool, whose load callback
 * starts playback; the typing, streamId and typingSoundPlaying fields coordinate the looping
 * typing sound between typeMessage and that callback.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.ChatConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.ChatMessage;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Chat type event
 *
 */
public class ChatEvent extends ShareableEvent implements TextWatcher, View.OnClickListener {
    private static final String TAG = ChatEvent.class.getSimpleName();
    private ImageView headerImage;
    ImageView footerImage;
    private ImageView backgroundImage;
    ImageView sendButton;
    ListView listView;
    MessageAdapter adapter;
    EditText editText;
    private ChatConfig chatConfig;
    /**
     * The four inset and rect arrays come from parseInsets, so each value is already doubled; the
     * rects are read as x, y, width, height in footer-image pixels, with y measured up from the
     * footer's bottom edge.
     */
    int[] textInsets;
    int[] interfaceInsets;
    int[] textFieldRect;
    int[] buttonRect;
    /**
     * Native width and height of the footer image file, read from its bounds only; every layout
     * scale divides the footer view's measured size by these.
     */
    int[] footerImageSize;

    /**
     * Stays empty when no active user exists, so sent messages then start with ": ".
     */
    private String userName = "";

    /**
     * Backing list handed to MessageAdapter; adapter.add appends here, so getView reads rows by
     * position from this same list.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    private SoundPool soundPool;

    /**
     * Holds the sample id returned by load while the typing sound is loading, then the looping
     * stream id once the load callback plays it; 0 means no typing stream.
     */
    int streamId;
    /**
     * One-shot flag set by typeMessage so the next load callback plays its sample in a loop
     * instead of once.
     */
    boolean typing = false;
    /**
     * True from the start of a typed-out message until its last character, so the typing sound
     * starts only once and onTextChanged does not add its own typing sound.
     */
    private boolean typingSoundPlaying = false;
    private Handler handler;

    public ChatEvent() {
        // Handler bound to the thread that constructs the activity; typeMessage and onSendClick
        // schedule their delayed work through it.
        handler = new Handler();
    }

    /**
     * Returns a value in the inclusive range [min, max]: randInt(0, 4) calls nextInt(5), which
     * yields 0 to 4, then adds 0. max must be at least min, otherwise nextInt receives a bound of
     * zero or less and throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.event_chat);

        listView = (ListView) findViewById(R.id.whatsappListView);

        headerImage = (ImageView) findViewById(R.id.whatsappCabecera);
        footerImage = (ImageView) findViewById(R.id.whatsappFooter);
        backgroundImage = (ImageView) findViewById(R.id.whatsappBackground);
        sendButton = (ImageView) findViewById(R.id.whatsappEnviar);
        editText = (EditText) findViewById(R.id.whatsappEditText);

        sendButton.setOnClickListener(this);

        editText.addTextChangedListener(this);

        // SoundPool.Builder needs API 21; older devices use the deprecated constructor with the
        // music stream. Both allow up to 10 simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }


        // Playback starts here rather than at the call sites: every load triggers this callback,
        // which plays the new sample once, except while a typed-out message is starting, when it
        // loops it and records the stream so typeMessage can stop it.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            private float volume = 1;

            @Override
            public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if ((typing && streamId != 0)) {
                    typing = false;
                    // A loop count of -1 repeats until soundPool.stop(streamId) is called at the
                    // end of typeMessage; clearing typing first keeps later loads from also
                    // looping.
                    streamId = soundPool.play(sampleId, volume, volume, 1, -1, 1);
                } else {
                    soundPool.play(sampleId, volume, volume, 1, 0, 1);
                }
            }
        });

    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

        // The active user's name prefixes messages sent from the text field in onSendClick.
        TWUser currentActiveUser = backOfficeRepository.getCurrentActiveUser();

        if (currentActiveUser != null) {
            userName = currentActiveUser.userName;
        }
        chatConfig = (ChatConfig) eventConfig;

        if (chatConfig.microevents != null) {
            int size = chatConfig.microevents.size();

            for (int i = 0; i < size; i++) {

                Event event = chatConfig.microevents.get(i);

                // Gives each micro-event an id derived from its parent: parent id 7 and index 2
                // give 700002. Index values stay below 100000, so ids from different parents do
                // not collide for fewer than 100000 micro-events.
                int microEventId = 100000 * invokeEvent.id + i;

                event.id = microEventId;
                event.setEventType(EventType.MICRO_EVENT);
                event.name = "ChatMicroevent " + microEventId;
                // The condition is cleared and the event tagged as a micro-event of the invoking
                // event and its campaign, so these entries are treated as children of this chat.
                event.condition = "";
                event.eventParentID = invokeEvent.id;
                event.campaignRef = invokeEvent.campaignRef;
            }
        }

        // When user interaction is off, the field cannot take focus and the send button ignores
        // taps, so only scripted actions fill the chat.
        editText.setFocusable(chatConfig.textfielduserinteraction);
        sendButton.setClickable(chatConfig.textfielduserinteraction);
        editText.setTextSize(chatConfig.defaultfontsize);

        // loadImage leaves an ImageView unchanged when its path does not exist, so layout defaults
        // remain visible for missing files.
        loadImage(chatConfig.getHeaderImagePath(invokeEvent, config), headerImage);
        loadImage(chatConfig.getFooterImagePath(invokeEvent, config), footerImage);
        loadImage(chatConfig.getInitialImage(invokeEvent, config), backgroundImage);
        loadImage(chatConfig.getSendImagePath(invokeEvent, config), sendButton);

        textInsets = parseInsets(chatConfig.textinset);
        interfaceInsets = parseInsets(chatConfig.interfaceInset);
        textFieldRect = parseInsets(chatConfig.textfieldrect);
        buttonRect = parseInsets(chatConfig.buttonrect);

        String footerImagePath = chatConfig.getFooterImagePath(invokeEvent, config);

        int[] imageSize = new int[2];
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, giving the
        // footer file's native size cheaply.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File imageFile = new File(footerImagePath);
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;

        footerImageSize = imageSize;

        // The adapter is created here rather than in onCreate because getView reads chatConfig,
        // which is only set in this method.
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);

        // Posted so it runs after the footer ImageView has been measured; getWidth and getHeight
        // return 0 before layout.
        footerImage.post(new Runnable() {
            @Override
            public final void run() {
                int footerImageWidth_ = footerImage.getWidth();
                int footerImageHeight_ = footerImage.getHeight();
                // Example: native footer 640x100 shown at 320x50 gives xScale 0.5 and yScale 0.5;
                // a doubled textFieldRect {20, 10, 400, 60} then gives width 200, height 30,
                // leftMargin 10 and topMargin 50 - 5 - 30 = 15.
                float xScale = (float) footerImageWidth_ / footerImageSize[0];
                float yScale = (float) footerImageHeight_ / footerImageSize[1];

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                param.width = (int) (textFieldRect[2] * xScale);
                param.height = (int) (textFieldRect[3] * yScale);
                param.leftMargin = (int) (textFieldRect[0] * xScale);
                // The rect's y counts from the footer's bottom, so the top margin is the footer
                // height minus the scaled y minus the field height.
                param.topMargin = (int) (footerImageHeight_ - textFieldRect[1] * yScale - param.height);

                editText.setLayoutParams(param);

                int footerImageWidth = footerImage.getWidth();
                int footerImageHeight = footerImage.getHeight();
                float xScaling = (float) footerImageWidth / footerImageSize[0];
                float yScaling = (float) footerImageHeight / footerImageSize[1];

                RelativeLayout.LayoutParams buttonParams =
                        (RelativeLayout.LayoutParams) sendButton.getLayoutParams();

                buttonParams.width = (int) (buttonRect[2] * xScaling);
                buttonParams.height = (int) (buttonRect[3] * yScaling);
                buttonParams.leftMargin = (int) (buttonRect[0] * xScaling);
                // Same bottom-anchored conversion as the text field, applied to buttonRect.
                buttonParams.topMargin = (int) (footerImageHeight - buttonRect[1] * yScaling -
                        buttonParams.height);

                sendButton.setLayoutParams(buttonParams);

                // Interface insets use the horizontal scale only, for all four sides.
                float scale = (float) footerImage.getWidth() / footerImageSize[0];

                for (int i = 0; i < interfaceInsets.length; i++) {
                    // Scaled in place with int truncation, so after this runs interfaceInsets
                    // holds view pixels rather than footer-image pixels.
                    interfaceInsets[i] *= scale;
                }

                // The inset order is top, left, bottom, right, while setPadding takes left, top,
                // right, bottom, hence the index order 1, 0, 3, 2.
                listView.setPadding(interfaceInsets[1], interfaceInsets[0], interfaceInsets[3],
                        interfaceInsets[2]);

            }
        });

    }

    @Override
    protected void onReadyForMicroEvents() {
        // When the event was opened by the user every micro-event action runs at once with its
        // startAt value, filling the chat without waiting; otherwise they are left to be triggered
        // over time.
        if (invokeEvent.clickedByUser && chatConfig.microevents != null) {
            for (Event microevent : chatConfig.microevents) {
                executeMicroEventAction(microevent.getExtraInfo(), microevent.startAt);
            }
        }

        // Runs whether or not the actions were executed, and receives the list even when it is
        // null.
        waterMarkingEngine.setLOWhatsappEventsToAnalyze(chatConfig.microevents);
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return ChatConfig.class;
    }

    private void playSentSound() {
        // Loading is what plays the sound: the load-complete callback in onCreate plays each
        // loaded sample once.
        soundPool.load(this, R.raw.chat_sent_message, 1);
    }

    private void playReceivedSound() {
        // Received sounds play only while clickedByUser is false, so an event opened by the user
        // fills its history silently; onSendClick clears that flag before the canned reply
        // arrives.
        if (!invokeEvent.clickedByUser) {
            soundPool.load(this, R.raw.chat_received_message, 1);
        }
    }

    private static void loadImage(String imagePath, ImageView imageView) {
        if (new File(imagePath).exists()) {
            Bitmap imageFromFilePath = ApplicationUtils.getImageFromFilePath(imagePath);
            imageView.setImageBitmap(imageFromFilePath);
        }
    }

    /**
     * Parses a comma-separated list of integers and doubles each: "3,4,5,6" gives {6, 8, 10, 12}.
     * Null or empty input gives four zeros; a non-numeric part, including one with spaces, makes
     * Integer.valueOf throw NumberFormatException.
     */
    private static int[] parseInsets(String s) {
        int[] ints = null;
        if (s != null && !s.isEmpty()) {
            String[] textInsets = s.split(",");
            ints = new int[textInsets.length];

            for (int i = 0; i < textInsets.length; i++) {
                ints[i] = Integer.valueOf(textInsets[i]);
                ints[i] *= 2;

            }

        } else {
            ints = new int[] { 0, 0, 0, 0 };
        }

        return ints;
    }

    public void onSendClick() {
        // The text is used as typed, spaces included; only a completely empty field is ignored.
        String trim = editText.getText().toString();
        if (!trim.isEmpty()) {
            String text = userName + ": " + trim;

            ChatMessage chatMessage = new ChatMessage(text);

            // The user's own message goes on the left in otherRGBColor.
            chatMessage.toRight = false;
            chatMessage.useCustomColor = true;
            chatMessage.colorString = chatConfig.otherRGBColor;

            addMessage(chatMessage);
            editText.setText("");

            playSentSound();
            // Clearing the flag lets playReceivedSound play for the canned reply and later
            // actions.
            invokeEvent.clickedByUser = false;

            // The reply arrives 2500 ms after the send; runOnUiThread keeps the view updates on
            // the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            TWUser activeUser = backOfficeRepository.getCurrentActiveUser();
                            // The active user is read again at reply time and falls back to the
                            // name stored by updateWithConfig.
                            String currentActiveUser = activeUser != null ? activeUser.userName : userName;

                            String[] randomMessages = getResources().getStringArray(R.array.randomMessages);
                            String[] randomUsers = getResources().getStringArray(R.array.randomUsers);

                            int randomMessageInt = randInt(0, randomMessages.length - 1);
                            int randomUsersInt = randInt(0, randomUsers.length - 1);

                            // Each canned message is a format string that receives the user's name
                            // twice.
                            String message = String.format(
                                randomMessages[randomMessageInt],
                                currentActiveUser,
                                currentActiveUser);

                            String user = randomUsers[randomUsersInt];

                            // "||" stands for the name separator so parseChatMessage, which cuts
                            // at the last ':', does not split there; it is turned back into ':'
                            // afterwards, giving for example "Ana: hi".
                            String leftMessage = user + "|| " + message;

                            addLeftMessage(leftMessage);

                        }
                    });
                }
            }, 2500);

        }

        // The soft keyboard is hidden on every tap of send, even when nothing was sent.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void executeMicroEventAction(String actionString,
            int timestamp) {
        super.executeMicroEventAction(actionString, timestamp);
        // 58 is the char code of ':'. The action is split at its first colon, so "printleft:Hello"
        // gives command "printleft" and argument "Hello". An action with no colon (such as
        // "close", handled above) is no chat command. Unknown commands are ignored.
        int i = actionString.indexOf(58);
        if (i < 0) {
            return;
        }
        String message_;
        String argument_;

        message_ = actionString.substring(0, i);
        argument_ = actionString.substring(i + 1);

        switch (message_) {

            case "printleft":
                addLeftMessage(argument_);
                break;

            case "printright":
                // The text after the last ':' in the argument becomes the author, shown by getView
                // as "author:message": "Hola||amigo:Ana" gives author "Ana" and text "Hola:amigo".
                final ChatMessage rightMessage = parseChatMessage(argument_);
                rightMessage.toRight = true;
                rightMessage.autor = rightMessage.argument;
                playSentSound();
                addMessage(rightMessage);
                break;

            case "printingtext":
                final ChatMessage chatTypingMessage = parseChatMessage(argument_);

                chatTypingMessage.toRight = true;
                chatTypingMessage.autor = chatTypingMessage.argument;
                chatTypingMessage.colorString = chatConfig.meRGBcolor;
                chatTypingMessage.useCustomColor = true;

                // When the user opened the event the message appears at once with the received
                // sound; otherwise it is typed out in the text field first and moved to the list
                // when done.
                if (invokeEvent.clickedByUser) {
                    playReceivedSound();
                    addMessage(chatTypingMessage);
                } else {
                    typeMessage(chatTypingMessage);
                }
                break;

            case "printingtextleft":
                final ChatMessage chatLeftTypingMessage = parseChatMessage(argument_);

                // Same as printingtext but placed on the left, still coloured with meRGBcolor.
                chatLeftTypingMessage.toRight = false;
                chatLeftTypingMessage.autor = chatLeftTypingMessage.argument;
                chatLeftTypingMessage.colorString = chatConfig.meRGBcolor;
                chatLeftTypingMessage.useCustomColor = true;

                if (invokeEvent.clickedByUser) {
                    playReceivedSound();
                    addMessage(chatLeftTypingMessage);
                } else {
                    typeMessage(chatLeftTypingMessage);
                }
                break;

            case "imageright":
                playSentSound();
                addImageMessage(argument_, true);
                break;

            case "imageleft":
                playReceivedSound();
                addImageMessage(argument_, false);

        }
    }

    private void addImageMessage(String filename, boolean isRight) {
        // The file name is resolved inside the event's content folder; the message text stays
        // empty so the row shows only the image.
        String Imagefile = invokeEvent.eventContentFile.getFolderContentForFile(this.config) + filename;
        ChatMessage hermanoImagen = new ChatMessage("");
        hermanoImagen.toRight = isRight;
        hermanoImagen.image = Imagefile;
        addMessage(hermanoImagen);
    }

    private void addLeftMessage(String message) {
        final ChatMessage chatMessage = parseChatMessage(message);
        chatMessage.toRight = false;

        // For left messages the text after the last ':' is a colour, not an author: "Hi:00FF00"
        // shows "Hi" with that custom colour.
        if (!chatMessage.argument.isEmpty()) {
            chatMessage.colorString = chatMessage.argument;
            chatMessage.useCustomColor = true;
        }
        playReceivedSound();
        addMessage(chatMessage);

    }

    private void typeMessage(final ChatMessage messageObject) {

        // The runnable keeps charIndex between runs; each run appends one character and reposts
        // itself after 60 ms, so a 20-character message takes about 1.2 s.
        handler.post(new Runnable() {
            final String messageText = messageObject.getMessage();
            int charIndex = 0;

            @Override
            public final void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {

                        if (charIndex < messageText.length()) {

                            // Each appended character fires onTextChanged; typingSoundPlaying, set
                            // just below on the first character, stops those calls from loading
                            // extra typing sounds.
                            editText.setText(String.format("%s%s",
                                    editText.getText().toString(),
                                    messageText.charAt(charIndex)));
                            editText.setSelection(editText.getText().length());
                            // Start the looping typing sound only once
                            if (!invokeEvent.clickedByUser && !typingSoundPlaying) {
                                typing = true;
                                typingSoundPlaying = true;
                                // Sets typing before loading so the load callback loops this
                                // sample and replaces streamId with the stream id that stop needs.
                                streamId = soundPool.load(ChatEvent.this, R.raw.chat_typing, 1);
                            }
                            charIndex++;
                            // this is the inner runnable, which reads and advances the outer
                            // runnable's charIndex each time it is reposted.
                            handler.postDelayed(this, 60L);
                        } else {
                            // After the last character the looping sound is stopped and the flags
                            // are reset so the next typed message can start its own sound.
                            soundPool.stop(streamId);
                            streamId = 0;
                            typingSoundPlaying = false;
                            // The parsed message object is added, not the field's text; the check
                            // only skips the add when the field was emptied while typing.
                            if (!editText.getText().toString().isEmpty()) {
                                addMessage(messageObject);
                                editText.setText("");
                                playSentSound();
                            }
                        }
                    }
                });
            }
        });

    }

    private void addMessage(ChatMessage chatMessage) {
        adapter.add(chatMessage);
        // Scrolling is posted so it runs after the list has taken in the new row.
        listView.post(new Runnable() {
            @Override
            public final void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Decodes a message string: a trailing "--" turns off the bubble, the text after the last ':'
     * becomes the argument, and each "||" in the rest becomes ':'. Example: "Hi||there:FF0000--"
     * gives text "Hi:there", argument "FF0000" and no bubble; a string without ':' gives an empty
     * argument.
     */
    private static ChatMessage parseChatMessage(String message) {
        boolean contains;
        boolean isBoca = true;
        String argumento = "";
        String mensaje = message;
        ChatMessage messageObject;

        if (mensaje.endsWith("--")) {
            mensaje = mensaje.substring(0, mensaje.length() - 2);
            isBoca = false;
        }

        int lastIndexOf = mensaje.lastIndexOf(':');

        if (lastIndexOf != -1) {
            argumento = mensaje.substring(lastIndexOf + 1);
            mensaje = mensaje.substring(0, lastIndexOf);
        }

        for (contains = mensaje.contains("||"); contains; contains = mensaje.contains("||")) {
            mensaje = mensaje.replace("||", ":");
        }

        messageObject = new ChatMessage(mensaje);
        messageObject.useBubble = isBoca;
        messageObject.argument = argumento;

        return messageObject;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base click handling runs first; only the send button's id leads to a send.
        if (view.getId() == R.id.whatsappEnviar) {
            onSendClick();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any text change, including programmatic setText calls, plays the typing sound once
        // unless the looping typing sound of typeMessage is active.
        if (!typingSoundPlaying) {
            soundPool.load(this, R.raw.chat_typing, 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    final class MessageAdapter extends ArrayAdapter<ChatMessage> {
        private List<ChatMessage> messages;
        private LayoutInflater inflater = null;

        MessageAdapter(Activity activity, List<ChatMessage> objects) {
            super(activity, R.layout.event_chat_message, objects);
            messages = objects;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @NonNull
        public final View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View rowView;
            rowView = inflater.inflate(R.layout.event_chat_message, parent, false);

            final TextView messageTV = (TextView) rowView.findViewById(R.id.messageText);
            final ChatMessage chatMessage = messages.get(position);

            if (chatMessage.image != null) {
                // Image messages show the image above their empty text when the file exists, and
                // hide the text otherwise.
                if (new File(chatMessage.image).exists()) {

                    Bitmap imageFromFilePath = ApplicationUtils.getImageFromFilePath(chatMessage.image);
                    messageTV.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableUtils.getDrawable(ChatEvent.this, imageFromFilePath), null, null);
                } else {
                    messageTV.setVisibility(View.GONE);
                }
            }

            // Messages with an author show as "author:text" with no space after the colon.
            if (chatMessage.autor != null && !chatMessage.autor.isEmpty()) {
                messageTV.setText(String.format("%s:%s", chatMessage.autor, chatMessage.getMessage()));
            } else {
                messageTV.setText(chatMessage.getMessage());
            }

            // The side colour is set first and is replaced below when the message carries its own
            // colour.
            if (chatMessage.toRight) {
                messageTV.setTextColor(DrawableUtils.rgbToColor(chatConfig.meRGBcolor));
            } else {
                messageTV.setTextColor(DrawableUtils.rgbToColor(chatConfig.otherRGBColor));
            }

            if (chatConfig.usebubbles && chatMessage.useBubble) {
                // 15 dp converted to pixels; at density 2 this gives 30 px top and bottom and 60
                // px left and right padding around bubbles.
                final int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                        getResources().getDisplayMetrics());

                if (chatMessage.toRight) {

                    final String boca_mio_path = chatConfig.getBocaMioPath(invokeEvent, config);

                    // Padding is posted so it is applied after the background is set below, since
                    // a nine-patch background can replace the view's padding.
                    messageTV.post(new Runnable() {
                        @Override
                        public final void run() {
                            messageTV.setPadding(paddingVertical * 2, paddingVertical, paddingVertical * 2,
                                    paddingVertical);
                        }
                    });

                    if (boca_mio_path != null) {
                        // leer que archivo coger , si no hya se deja la que habia por direfeccto
                        Drawable createFromPath = Drawable.createFromPath(boca_mio_path);

                        // The configured bubble is used only when the file decodes; otherwise the
                        // built-in bubble resource is used.
                        if (createFromPath != null) {
                            messageTV.setBackground(DrawableUtils.getNinePatchDrawable(ChatEvent.this, boca_mio_path));
                        } else {
                            messageTV.setBackgroundResource(R.drawable.event_chat_bocamio);
                        }
                    } else {
                        messageTV.setBackgroundResource(R.drawable.event_chat_bocamio);
                    }

                } else {

                    final String boca_otro_path = chatConfig.getBocaOtroPath(invokeEvent, config);

                    messageTV.post(new Runnable() {
                        @Override
                        public final void run() {
                            messageTV.setPadding(paddingVertical * 2, paddingVertical, paddingVertical * 2,
                                    paddingVertical);
                        }
                    });

                    if (boca_otro_path != null) {
                        // leer que archivo coger , si no hya se deja la que habia por direfeccto
                        Drawable createFromPath = Drawable.createFromPath(boca_otro_path);

                        if (createFromPath != null) {
                            messageTV.setBackground(DrawableUtils.getNinePatchDrawable(ChatEvent.this, boca_otro_path));
                        } else {
                            messageTV.setBackgroundResource(R.drawable.event_chat_bocaotro);
                        }
                    } else {
                        messageTV.setBackgroundResource(R.drawable.event_chat_bocaotro);
                    }
                }

            } else {

                messageTV.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Text insets are scaled into a copy, so the stored textInsets stay in
                        // footer-image pixels and every row scales them the same way; the padding
                        // order is left 1, top 0, right 3, bottom 2.
                        float scale = (float) footerImage.getWidth() / footerImageSize[0];
                        int[] textInsetss = new int[textInsets.length];
                        for (int i = 0; i < textInsets.length; i++) {
                            textInsetss[i] = (int) (textInsets[i] * scale);
                        }

                        messageTV.setPadding(textInsetss[1], textInsetss[0],
                                textInsetss[3], textInsetss[2]);

                    }
                });

            }
            // A message's own colour overrides the side colour chosen above.
            if (chatMessage.useCustomColor) {
                messageTV.setTextColor(chatMessage.getColor());
            }
            return rowView;
        }
    }

}
