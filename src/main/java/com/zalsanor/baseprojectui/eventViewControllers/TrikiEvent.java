/*
 * Runs a three-by-three board game in which each cell, numbered 1 to 9 row by row, hides a
 * question. updateWithConfig loads the background and cell images from the TrikiConfig and wires
 * each cell to open a TrikiDialog. onResponse grades the answer for the cell held in
 * showingQuestionId and selectedImage, records it in correctAnswers or wrongAnswers, then checks
 * for a winning line or a full board. clickBlocked stops a second cell from opening while a
 * question or flip is in progress. Sound effects share two MediaPlayer fields, released before
 * each new sound and on destroy.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiDialog;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiLostScreen;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiWonScreen;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig;
import com.zalsanor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrikiEvent extends ShareableEvent implements DialogInterface.OnDismissListener,
        Animation.AnimationListener {

    private static final String simpleName = TrikiEvent.class.getSimpleName();

    public TrikiConfig trikiConfig;
    /**
     * The 1-based number of the cell whose question is open. onResponse uses it to index
     * trikiItems and to record the result.
     */
    public int showingQuestionId;
    protected boolean clickBlocked;
    protected boolean success;
    private MediaPlayer spinPlayer, effectPlayer;
    /**
     * Cell numbers answered right and wrong. A cell in either list cannot be opened again, and the
     * two sizes together decide when the board is full.
     */
    private List<Integer> correctAnswers = new ArrayList<>();
    private List<Integer> wrongAnswers = new ArrayList<>();
    private List<int[]> winningLines;
    private ImageView backgroundImage, successImage, failImage, selectedImage;
    private Animation turnAnimation, successTickAnimation, failTickAnimation;
    private List<ImageView> elementViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_triki);

        backgroundImage = (ImageView) findViewById(R.id.trikiBackground);
        successImage = (ImageView) findViewById(R.id.triki_acierto);
        failImage = (ImageView) findViewById(R.id.triki_fallo);
        successTickAnimation = AnimationUtils.loadAnimation(this, R.anim.show_tick);
        failTickAnimation = AnimationUtils.loadAnimation(this, R.anim.show_tick);
        // The flip has two halves. When this first half ends, onAnimationEnd swaps the cell image
        // and starts the second half.
        turnAnimation = AnimationUtils.loadAnimation(this, R.anim.turn1_triki_element);
        turnAnimation.setAnimationListener(this);

        // Cells are numbered row by row, with 1 to 3 on the top row, so these are the three rows,
        // three columns and two diagonals. For example, correct answers 3, 5 and 7 match the last
        // entry.
        List<int[]> winningCombos = new ArrayList<>();
        winningCombos.add(new int[]{1, 2, 3});
        winningCombos.add(new int[]{4, 5, 6});
        winningCombos.add(new int[]{7, 8, 9});
        winningCombos.add(new int[]{1, 4, 7});
        winningCombos.add(new int[]{2, 5, 8});
        winningCombos.add(new int[]{3, 6, 9});
        winningCombos.add(new int[]{1, 5, 9});
        winningCombos.add(new int[]{3, 5, 7});
        winningLines = winningCombos;
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

        trikiConfig = (TrikiConfig) eventConfig;

        Utils.displayImage(trikiConfig.getInitialImage(invokeEvent, config), backgroundImage, null, null);

        // Views are looked up by the ids trikiElement1 to trikiElement9, so the layout must define
        // all nine. elementViews index i - 1 then holds cell i, and trikiItems needs at least nine
        // entries or get(i - 1) throws.
        for (int i = 1; i <= 9; i++) {
            // A final copy of the loop counter, so the click listener keeps this cell's number.
            final int id = i;
            String trikiStringId = "trikiElement" + i;
            int resId = getResources().getIdentifier(trikiStringId, "id", getPackageName());
            ImageView trikiElement = (ImageView) findViewById(resId);
            elementViews.add(trikiElement);

            String trikiImageUrl = invokeEvent.eventContentFile.getFolderContentForFile(config) + trikiConfig.trikiItems.get(i - 1).trikiImage;
            Utils.displayImage(trikiImageUrl, trikiElement, null, null);
            trikiElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made while blocked are ignored without a sound. A cell that was
                    // already answered plays a refusal sound instead of opening a dialog.
                    if (!clickBlocked) {
                        if (!correctAnswers.contains(id) && !wrongAnswers.contains(id)) {
                            // Blocking clicks and storing the view and cell number here lets
                            // onResponse and onAnimationEnd act on this cell after the dialog
                            // closes.
                            clickBlocked = true;
                            selectedImage = (ImageView) v;
                            showingQuestionId = id;

                            TrikiDialog questionDialog = new TrikiDialog(TrikiEvent.this,
                                    invokeEvent.eventContentFile.getFolderContentForFile(config));
                            Window window = questionDialog.getWindow();
                            if (window != null) {
                                questionDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_ShowQuestion;
                                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            questionDialog.show();

                            releasePlayers();
                            effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_appear);
                            effectPlayer.start();
                        } else {
                            releasePlayers();
                            effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_nopuede);
                            effectPlayer.start();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return TrikiConfig.class;
    }

    @Override
    protected void onDestroy() {
        releasePlayers();
        super.onDestroy();
    }

    public void onResponse(int answer) {
        // The answer is compared with okAnswer of item showingQuestionId - 1; for example, cell 4
        // is graded against trikiItems index 3.
        if (trikiConfig.trikiItems.get(showingQuestionId - 1).okAnswer == answer) {
            success = true;
            correctAnswers.add(showingQuestionId);
            releasePlayers();
            effectPlayer = MediaPlayer.create(this, R.raw.triki_positivo);
            effectPlayer.start();

            spinPlayer = MediaPlayer.create(this, R.raw.triki_giro);
            spinPlayer.start();

            successImage.setVisibility(View.VISIBLE);
            successImage.startAnimation(successTickAnimation);
            selectedImage.startAnimation(turnAnimation);

            // Check for wins.
            int[] winningLine = null;
            // Fewer than three correct cells cannot fill a line, so the scan is skipped. Otherwise
            // the first matching line in winningLines is used.
            if (correctAnswers.size() >= 3) {
                for (int i = 0; i < winningLines.size(); i++) {
                    int[] line = winningLines.get(i);
                    if (correctAnswers.contains(line[0]) && correctAnswers.contains(line[1])
                            && correctAnswers.contains(line[2])) {
                        winningLine = line;
                        break;
                    }
                }
            }
            // A win is checked before a full board. So if the ninth answer is correct and
            // completes a line such as 7-8-9, the win branch runs even though the board is full.
            if (winningLine != null) {
                // WINNER!!!
                Toast.makeText(this, R.string.you_won, Toast.LENGTH_SHORT).show();
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
                selectedImage.setImageResource(R.drawable.triki_success);
                // Every cell of the winning line is animated. The line holds 1-based cell numbers,
                // hence id - 1.
                for (int id : winningLine) {
                    ImageView winnerElement = elementViews.get(id - 1);
                    winnerElement.startAnimation(animation);
                }
                TrikiWonScreen wonDialog = new TrikiWonScreen(this);
                wonDialog.show();
                Window window = wonDialog.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            } else if (isBoardFull()) {
                Toast.makeText(this, R.string.you_lost, Toast.LENGTH_SHORT).show();
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
                selectedImage.setImageResource(R.drawable.triki_fail);
                for (int id : wrongAnswers) {
                    ImageView winnerElement = elementViews.get(id - 1);
                    winnerElement.startAnimation(animation);
                }
                showLostScreen();
            } else {
                selectedImage.startAnimation(turnAnimation);
            }
        } else {
            success = false;
            // A wrong answer does not end the game by itself; the game is lost only when the board
            // is full, checked here and in the correct branch.
            wrongAnswers.add(showingQuestionId);
            releasePlayers();
            effectPlayer = MediaPlayer.create(this, R.raw.triki_negativo);
            effectPlayer.start();

            spinPlayer = MediaPlayer.create(this, R.raw.triki_giro);
            spinPlayer.start();

            failImage.setVisibility(View.VISIBLE);
            failImage.startAnimation(failTickAnimation);
            selectedImage.startAnimation(turnAnimation);

            if (isBoardFull()) {
                Toast.makeText(this, getString(R.string.you_lost), Toast.LENGTH_SHORT).show();
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
                selectedImage.setImageResource(R.drawable.triki_fail);
                for (int id : wrongAnswers) {
                    ImageView winnerElement = elementViews.get(id - 1);
                    winnerElement.startAnimation(animation);
                }
                showLostScreen();
            }
        }
    }

    /**
     * Shows the full-screen lost dialog.
     */
    private void showLostScreen() {
        TrikiLostScreen lostScreen = new TrikiLostScreen(this);
        lostScreen.show();
        Window window = lostScreen.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Nine answered cells means every cell is used, because an answered cell cannot be opened
     * again.
     */
    private boolean isBoardFull() {
        return (correctAnswers.size() + wrongAnswers.size() >= 9);
    }

    /**
     * Both players are freed before callers create a new sound, so the previous effect and spin
     * sounds are let go first.
     */
    private void releasePlayers() {
        if (effectPlayer != null)
            effectPlayer.release();

        if (spinPlayer != null)
            spinPlayer.release();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the first half of the flip is handled here; the second half is started without a
        // listener. Clearing clickBlocked at this point lets the next cell be opened as soon as
        // the flip reaches its midpoint.
        if (animation == turnAnimation) {
            clickBlocked = false;
            if (success) {
                // success holds the result of the last onResponse, so the cell turns to the
                // matching face.
                selectedImage.setImageResource(R.drawable.triki_success);
            } else {
                selectedImage.setImageResource(R.drawable.triki_fail);
            }
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.turn2_triki_element);
            selectedImage.startAnimation(animation2);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        new StringBuilder("on dismiss: ").append(turnAnimation.hasStarted())
                .append(turnAnimation.hasEnded()).append(turnAnimation.isInitialized());
        // If the dialog is dismissed without an answer, no new flip is running and clicks are
        // unblocked. If an answer started the flip, the block stays until onAnimationEnd.
        if (!turnAnimation.hasStarted() || turnAnimation.hasEnded())
            clickBlocked = false;
    }
}
