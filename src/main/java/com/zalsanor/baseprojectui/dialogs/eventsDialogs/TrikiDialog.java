/*
 * Builds the question view for a Triki cell. onCreate looks up the TrikiItem for the event's
 * current question, shows its text and its image from the content folder, and adds one button per
 * answer text, each tagged with its index. One listener serves all buttons: it reports the tapped
 * index to the event and dismisses. Because the event is also the dismiss listener, it hears every
 * other way the dialog closes as well.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.eventViewControllers.TrikiEvent;
import com.zalsanor.baseprojectui.structures.eventControllers.TrikiItem;
import com.zalsanor.utils.Utils;

/**
 * The question of the Triki cell being played (TrikiEvent.showingQuestionId, 1-based), with one
 * button per answer. A tap answers with the answer's 0-based index, as okAnswer counts, and
 * closes the dialog; the event hears the dismissal.
 */
public class TrikiDialog extends Dialog implements View.OnClickListener {

    private final TrikiEvent trikiEvent;
    private final String contentFolder;

    /**
     * The event is passed to Dialog as its Context, so a TrikiEvent must itself be a Context.
     */
    public TrikiDialog(TrikiEvent trikiEvent, String contentFolder) {
        super(trikiEvent);
        this.trikiEvent = trikiEvent;
        this.contentFolder = contentFolder;
        setOnDismissListener(trikiEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_triki_question);

        // showingQuestionId must lie between 1 and the number of items: an id of 3 reads
        // trikiItems.get(2), while 0 or a larger id throws IndexOutOfBoundsException.
        TrikiItem item = trikiEvent.trikiConfig.trikiItems.get(trikiEvent.showingQuestionId - 1);
        ((TextView) findViewById(R.id.triki_question_text)).setText(item.questionText);
        // contentFolder is joined to the image name with no separator, so it has to end with one.
        Utils.displayImage(contentFolder + item.trikiImage, (ImageView) findViewById(R.id.triki_question_image),
                null, null);
        LinearLayout answers = (LinearLayout) findViewById(R.id.triki_answers);
        for (int i = 0; i < item.answerText.size(); i++) {
            Button answer = new Button(getContext());
            answer.setText(item.answerText.get(i));
            // The tag carries the answer index back to onClick, which is how one listener tells
            // the buttons apart.
            answer.setTag(i);
            answer.setOnClickListener(this);
            answers.addView(answer);
        }
    }

    @Override
    public void onClick(View view) {
        // The response is given before dismiss, so the event has the answer by the time its
        // dismiss listener runs.
        trikiEvent.onResponse((Integer) view.getTag());
        dismiss();
    }
}
