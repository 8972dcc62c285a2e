/*
 * A loading dialog whose whole setup lives in its arguments bundle. newInstance stores style and
 * theme, onCreate applies them, the setters add drawable and message, and bind copies those two
 * onto the inflated view. Instances must come from newInstance, because every method reads
 * getArguments() without a null check. The setters write the bundle first and rebind only when a
 * view exists, so they work both before and after the dialog is shown.
 */
package cc.mivito.ausdom.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cc.mivito.klqlock.R;

/**
 * 加载对话框: a spinner with a message, shown while a request runs. Style, theme, drawable and
 * message are kept in the arguments, so a re-created dialog looks the same.
 */
public class LoadDialogFragment extends DialogFragment {

    private static final String ARG_STYLE = "style";
    private static final String ARG_THEME = "theme";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_MESSAGE = "message";

    /** style is a DialogFragment STYLE_* value, theme a theme resource (0 for the default). */
    public static LoadDialogFragment newInstance(int style, int theme) {
        LoadDialogFragment fragment = new LoadDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STYLE, style);
        args.putInt(ARG_THEME, theme);
        fragment.setArguments(args);
        return fragment;
    }

    /** The spinner's drawable resource. */
    public void setIndeterminateDrawable(int drawableId) {
        getArguments().putInt(ARG_DRAWABLE, drawableId);
        if (getView() != null) {
            bind(getView());
        }
    }

    public void setMessage(String message) {
        getArguments().putString(ARG_MESSAGE, message);
        if (getView() != null) {
            bind(getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog and its view are built; calling it later
        // would not change the style.
        setStyle(getArguments().getInt(ARG_STYLE), getArguments().getInt(ARG_THEME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.load_dialog_fragment, container, false);
        bind(view);
        return view;
    }

    private void bind(View view) {
        // getInt returns 0 for a missing key, so 0 means no drawable was set and the layout's
        // default spinner is kept.
        int drawableId = getArguments().getInt(ARG_DRAWABLE);
        if (drawableId != 0) {
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableId);
            ((ProgressBar) view.findViewById(R.id.load_dialog_progress)).setIndeterminateDrawable(drawable);
        }
        String message = getArguments().getString(ARG_MESSAGE);
        TextView messageView = view.findViewById(R.id.load_dialog_message);
        messageView.setText(message);
        // A null or empty message hides the text, leaving the spinner on its own. A later
        // setMessage with text rebinds and shows it again.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
