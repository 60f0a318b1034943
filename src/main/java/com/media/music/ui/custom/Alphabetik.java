/*
 * A vertical RecyclerView that lists index letters and draws one of them bold. The outer view
 * keeps the alphabet array and layout manager, while the inner LetterAdapter renders each letter
 * and tracks the bold index. Changing letters through setAlphabet keeps both copies in step. A
 * click on a row reports to the registered listener, then bolds that letter and scrolls to it.
 * Text size and colour come from the Alphabetik styleable attributes, read once in the
 * constructor.
 */
package com.media.music.ui.custom;

import app.analytics.AnalyticsLogger;
import app.media.MusicActions;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;

import java.util.Arrays;

public class Alphabetik extends RecyclerView {

    /**
     * One entry to start, so the adapter built in the constructor has rows before setAlphabet is
     * called.
     */
    private String[] alphabet = new String[] {"A"};
    private LetterAdapter alphabetAdapter;
    private LinearLayoutManager layoutManager;
    private float textSize;
    private int textColor;
    private int letterPadding;

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Attributes are read before setupList, so textSize and textColor are set before any row
        // binds.
        readAttributes(context, attrs);
        setupList();
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Alphabetik);

        letterPadding = a.getDimensionPixelSize(2, 15);
        // The default is 12sp turned to pixels, and the result is turned back to sp because
        // bindLetter sets sizes in sp. At scaledDensity 2 the default 24px becomes 12sp.
        textSize = pxToSp(context, a.getDimensionPixelSize(0,
                (int) spToPx(context, 12)));
        // Without this attribute textColor stays 0, and bindLetter then keeps the layout's own
        // colour.
        if (a.hasValue(1)) {
            textColor = getColor(a.getResourceId(1, 0));
        }
        a.recycle();
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private void setupList() {
        alphabetAdapter = new LetterAdapter(alphabet, getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setHasFixedSize(true);
        setAdapter(alphabetAdapter);
        setLayoutManager(layoutManager);
    }

    private float pxToSp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private float spToPx(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        alphabetAdapter.setListener(listener);
    }

    /**
     * Replaces the array both here and in the adapter: setLetterToBold searches this field, and
     * the adapter displays its own reference.
     */
    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet;
        if (alphabetAdapter != null) {
            alphabetAdapter.setLetters(alphabet);
        }
    }

    public void setLetterToBold(final String letter) {
        int indexOfLetterToBold = Arrays.asList(alphabet).indexOf(letter);
        // Any all-digit letter maps to the last row whatever indexOf found; for example "7" with
        // {"A","B","#"} gives index 2.
        if (letter.matches("[0-9]+")) {
            indexOfLetterToBold = alphabet.length - 1;
        }
        alphabetAdapter.setBoldPosition(indexOfLetterToBold);
        // Offset 0 puts the bold row at the top of the list.
        layoutManager.scrollToPositionWithOffset(indexOfLetterToBold, 0);
    }

    /**
     * Bolds the first entry that is a case-insensitive prefix of letter; "apple" with {"A","B"}
     * gives 0. With null, empty or unmatched input nothing changes, and this method never scrolls.
     */
    public void setLetterToBoldWithoutScroll(final String letter) {
        if (letter != null && !letter.isEmpty()) {
            int indexOfLetterToBold = -1;
            String upperLetter = letter.toUpperCase();
            for (int i = 0; i < alphabet.length; i++) {
                if (upperLetter.startsWith(alphabet[i].toUpperCase())) {
                    indexOfLetterToBold = i;
                    break;
                }
            }
            if (indexOfLetterToBold != -1) {
                alphabetAdapter.setBoldPosition(indexOfLetterToBold);
            }
        }
    }

    // The interface for click callbacks
    public interface OnLetterClickListener {

        void onLetterClick(View caller, int position, String letter);
    }

    class LetterAdapter extends Adapter<LetterAdapter.LetterViewHolder> {

        private LayoutInflater inflater;
        private String[] letters;
        private OnLetterClickListener listener;
        /**
         * Row 0 is bold until setBoldPosition moves it.
         */
        private int boldIndex = 0;

        LetterAdapter(String[] letters, Context context) {
            this.letters = letters;
            inflater = LayoutInflater.from(context);
        }

        public void setListener(OnLetterClickListener listener) {
            this.listener = listener;
        }

        public void setBoldPosition(int position) {
            // Repeating the same position returns early; otherwise both the old and the new row
            // rebind, so only one stays bold.
            if (boldIndex == position) return;
            int lastBoldIndex = boldIndex;
            boldIndex = position;
            notifyItemChanged(lastBoldIndex);
            notifyItemChanged(boldIndex);
        }

        public void setLetters(String[] strings) {
            letters = strings;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return letters != null ? letters.length : 0;
        }

        @Override
        public void onBindViewHolder(LetterViewHolder holder, int position) {
            bindLetter(holder, position);
        }

        public void bindLetter(LetterViewHolder holder, int position) {

            // A placeholder row has no letterView, so binding stops here.
            if (holder.isFallback) return;

            String letter = letters[position];
            holder.letterView.setText(letter);

            int typeface = Typeface.NORMAL;
            if (position == boldIndex) {
                typeface = Typeface.BOLD;
            }
            holder.letterView.setTypeface(null, typeface);
            // The bold row is a third larger: a textSize of 12 gives 16sp.
            holder.letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    typeface == Typeface.BOLD ? 4f * textSize / 3f : textSize);

            if (textColor != 0) {
                holder.letterView.setTextColor(textColor);
            }
        }

        @Override
        public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            try {
                v = inflater.inflate(R.layout.view_alphabet_item, parent, false);
            }  catch (InflateException ife) {
                // If inflation fails, a 1x1 blank placeholder row is used only when the parent
                // belongs to an Activity and the device check in MusicActions matches. In that
                // case the failure is logged and a notice is shown; every other failure is
                // rethrown.
                if (parent.getContext() instanceof Activity && MusicActions.isMotoG35()) {
                    Activity activity = ((Activity) parent.getContext());
                    AnalyticsLogger.logMotoException(activity, "az");
                    MusicActions.showDeviceNotSupported(activity);
                    v = new View(parent.getContext());
                    v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
                    // The tag tells LetterViewHolder to treat this row as a placeholder.
                    v.setTag("fback");
                    return new LetterViewHolder(v);
                }
                throw ife;
            }
            return new LetterViewHolder(v);
        }

        /**
         * The ViewHolder class for the recycler list
         */
        class LetterViewHolder extends ViewHolder
                implements OnClickListener {

            public boolean isFallback = false;
            private TextView letterView;

            public LetterViewHolder(View view) {
                super(view);

                Object tag = view.getTag();
                // Placeholder rows get no click listener, so onClick never runs for them.
                isFallback = tag != null && tag.equals("fback");

                if (isFallback)
                    return;

                letterView = view.findViewById(R.id.letter);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View caller) {
                int position = getAdapterPosition();
                if (listener != null) {
                    String letter = letterView.getText().toString() + "";

                    listener.onLetterClick(caller, position, letter);
                    // After the listener is told, the outer view bolds the clicked letter and
                    // scrolls it to the top.
                    setLetterToBold(letter);
                }
            }
        }
    }
}
