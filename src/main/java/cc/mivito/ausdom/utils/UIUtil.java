/*
 * Static helpers for an Android UI: modal two-button dialogs, pixel conversion and scaling against
 * a 720x1280 reference layout, EditText input filters, and string checks for passwords, trailing
 * slashes and non-ASCII counts. Both dialog builders inflate a layout into a Dialog that ignores
 * outside touches and the back key. Each clickable view in them gets a small listener that
 * dismisses that dialog and then forwards to the matching DialogCallback method. scaleValue
 * adjusts a size by the screen's scaledDensity and width, then hands it to scale, which multiplies
 * by the screen-to-reference ratio.
 */
package cc.mivito.ausdom.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.klqlock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI工具类
 */
public class UIUtil {


    /**
     * Reference layout width in pixels; scale() divides the screen's shorter side by it, and
     * scaleValue() compares the screen width against it.
     */
    public static int UI_WIDTH = 720;

    /**
     * Reference layout height; scale() divides the longer side by it and keeps the smaller of the
     * two ratios.
     */
    public static int UI_HEIGHT = 1280;

    /**
     * Reference density; a scaledDensity below it makes scaleValue() shrink the value by 5 or 10
     * percent.
     */
    public static int UI_DENSITY = 2;

    /**
     * Used by both dialog builders: dismisses the dialog first, then reports the left button, so
     * the dialog is already closing when the callback runs.
     */
    static class LeftOnclickListener implements View.OnClickListener{

        Dialog dialog;
        DialogCallback dialogCallback;

        LeftOnclickListener(DialogCallback dialogCallback,Dialog dialog){
            this.dialogCallback = dialogCallback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            dialogCallback.onLeftClick();
        }
    }

    /**
     * Same order as the left listener, but reports onRightClick.
     */
    static class RightOnclickListener implements  View.OnClickListener{

        DialogCallback dialogCallback;
        Dialog dialog;

        RightOnclickListener(DialogCallback dialogCallback,Dialog dialog){
            this.dialogCallback = dialogCallback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            dialogCallback.onRightClick();
        }
    }

    /**
     * Bound only to the underlined tip text in showDialog; dismisses, then calls onTextClick.
     */
    static class TextOnclickListener implements View.OnClickListener{

        Dialog dialog;
        DialogCallback dialogCallback;

        TextOnclickListener( DialogCallback dialogCallback,Dialog dialog ){
            this.dialogCallback = dialogCallback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            dialogCallback.onTextClick();
        }
    }

    /**
     * 禁用对话框回退按钮
     */
    private static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener()//创建按键监听
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back key events whose repeat count is zero, so the back key cannot close
            // dialogs using this listener; other keys, and repeated back events, are passed on by
            // returning false.
            if(keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount()== 0){
                return true;//拦截返回按键
            }else{//其它键返回false
                return false;
            }
        }
    };

    /**
     * 新的dialog
     * @param context 上下文
     * @param title 标题
     * @param message 内容
     * @param tipText 提示文本
     * @param leftText 左侧文本
     * @param rightText 右侧文本
     * @param pickId 显示图标的ID
     * @param showLeftTextView 为true时隐藏左侧按钮
     * @param listener 回调
     */
    public static void showDialog(Context context, String title, String message, String tipText, String leftText, String rightText, int pickId, boolean showLeftTextView, DialogCallback listener){
        // Inflated without a parent and set as the content of a dialog that outside touches and
        // the back key do not close; dismissal comes from the click listeners below.
        View myView = LayoutInflater.from(context).inflate(R.layout.dialog_view,null);
        final Dialog dialog = new Dialog(context, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        dialog.setOnKeyListener(keylistener);//监听返回键
        dialog.setContentView(myView);
        TextView dialogTitle = (TextView) myView.findViewById(R.id.dialog_text0);
        TextView dialogMessage = (TextView) myView.findViewById(R.id.dialog_text1);
        TextView dialogTip = (TextView) myView.findViewById(R.id.dialog_text2);
        ImageView dialogImage = (ImageView) myView.findViewById(R.id.dialog_icon);
        TextView dialogLeftTextView = (TextView) myView.findViewById(R.id.gray_text_btn);
        TextView dialogRightTextView = (TextView) myView.findViewById(R.id.green_text_btn);
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        dialogTip.setText(tipText);
        // setFlags replaces the paint's whole flag set with the underline flag.
        dialogTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        dialogLeftTextView.setText(leftText);
        dialogRightTextView.setText(rightText);
        // pickId 0 keeps the icon the layout defines, 1 hides the icon, and any other value is
        // used as a drawable resource id.
        if( pickId != 0 ){
            if( pickId == 1 ){
                dialogImage.setVisibility(View.GONE);
            }else {
                dialogImage.setImageResource(pickId);
            }
        }
        if( showLeftTextView )
            dialogLeftTextView.setVisibility(View.GONE);
        // title, message and tipText must not be null, since equals is called on them; an empty
        // title also hides the icon even when pickId set one.
        if( title.equals("") ){//如果标题没有 则隐藏图标
            dialogTitle.setVisibility(View.GONE);
            dialogImage.setVisibility(View.GONE);
        }
        if( message.equals("") )//如果内容为空 则隐藏
            dialogMessage.setVisibility(View.GONE);
        if( tipText.equals("") )//如果提示文本为空 则隐藏
            dialogTip.setVisibility(View.GONE);
        // Each clickable view dismisses the dialog before its callback runs.
        dialogTip.setOnClickListener(new TextOnclickListener(listener,dialog));
        dialogLeftTextView.setOnClickListener(new LeftOnclickListener(listener,dialog));
        dialogRightTextView.setOnClickListener(new RightOnclickListener(listener,dialog));
        dialog.show();
    }

    /**
     * Same modal setup as showDialog on a different layout, with only title, message and the two
     * buttons; button labels are whatever that layout holds, and empty strings are not hidden
     * here.
     */
    public static void showPremissionDialog(Context context, String title, String message, DialogCallback listener){
        View myView = LayoutInflater.from(context).inflate(R.layout.dialog_location_setting_view,null);
        final Dialog dialog = new Dialog(context, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        dialog.setOnKeyListener(keylistener);//监听返回键
        dialog.setContentView(myView);
        TextView dialogTitle = (TextView) myView.findViewById(R.id.dialog_text0);
        TextView dialogMessage = (TextView) myView.findViewById(R.id.dialog_text1);
        TextView dialogLeftTextView = (TextView) myView.findViewById(R.id.gray_text_btn);
        TextView dialogRightTextView = (TextView) myView.findViewById(R.id.green_text_btn);
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        dialogLeftTextView.setOnClickListener(new LeftOnclickListener(listener,dialog));
        dialogRightTextView.setOnClickListener(new RightOnclickListener(listener,dialog));
        dialog.show();
    }

    public static int dip2px(Context context, int dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks the height up by name among the platform's dimension resources via the application
        // context; an id of 0 means not found, and the method then returns 0.
        int resourceId = AusdomApplication.getInstance().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AusdomApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system resources, so callers without a context still
        // get metrics.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    //---------------------------------------------------------------------
    //缩放 UI
    //---------------------------------------------------------------------
    public static int scaleValue(Context context, float value) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.widthPixels;
        // In landscape the sides are swapped so screenWidth holds the shorter side.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            screenWidth = displayMetrics.heightPixels;
            screenHeight = displayMetrics.widthPixels;
        }
        //小分辨率
        if (displayMetrics.scaledDensity < UI_DENSITY) {
            float density = UI_DENSITY - displayMetrics.scaledDensity;
            if (density > 0.5f) {
                value *= 0.9f;
            } else {
                value *= 0.95f;
            }
        }
        //大分辨率
        else if (screenWidth > UI_WIDTH) {
            // Reached only when scaledDensity is at least 2. Example: a 1080-wide screen at
            // scaledDensity 3.0 multiplies by 1.3 - 0.333, about 0.967.
            value *= 1.3f - (1.0f / displayMetrics.scaledDensity);
        }
        //宽度小于标准宽度
        else if (screenWidth < UI_WIDTH) {
            // Also needs scaledDensity at least 2, so the factor lies between 0.5 and 1; at
            // exactly 2.0 the value is halved.
            value *= 1.0f - (1.0f / displayMetrics.scaledDensity);
        }
        // The adjusted value is then scaled again by the screen-to-reference ratio.
        return scale(displayMetrics.widthPixels, displayMetrics.heightPixels, value);
    }

    public static int scale(int width, int height, float size) {
        // Zero returns 0 here; through the rounding below it would become 1.
        if (size == 0) {
            return 0;
        }
        // XOR swap puts the shorter side in width, so portrait and landscape give the same ratio;
        // equal sides swap to themselves.
        if (width > height) {
            width = width ^ height;
            height = width ^ height;
            width = width ^ height;
        }
        float widthScale = 1.0f;
        try {
            // The smaller ratio wins so the result fits both axes: 1080x2340 gives min(1.5, 1.828)
            // = 1.5.
            widthScale = Math.min((float) width / (float) UI_WIDTH, (float) height / (float) UI_HEIGHT);
        } catch (Exception e) {
        }
        // Adding 0.5 before Math.round pushes exact results up by one: size 10 at ratio 1.5 gives
        // 15.5, rounded to 16; at ratio 1.0 it gives 10.5, rounded to 11.
        return Math.round(size * widthScale + 0.5f);
    }

    public static int getCharacterNum(final String content) {
        // Null and empty both give 0; otherwise the count is in UTF-16 units, so a character
        // outside the BMP counts as 2.
        return null == content || "".equals(content) ? 0 : content.length();
    }

    public static int getChineseNum(String message) {
        int length = 0;
        char[] messageArray = message.toCharArray();
        for (int i = 0; i < messageArray.length; i++) {
            // The byte cast keeps the low 8 bits and sign-extends them back to char, so only chars
            // 0x00-0x7F survive unchanged; every char from 0x80 up is counted, accented Latin
            // letters included. Example: "a中é" gives 2.
            if ((char) (byte) messageArray[i] != messageArray[i]) {
                length++;
            }
        }
        return length;
    }

    /**
     * 判断字符串是否以 "/" 结尾
     */
    public static boolean isSlashCharacter(String str) {
        boolean isSlash = false;
        // Null or empty returns false; otherwise only the last char is compared, so "a/" is true
        // and "/a" false.
        if (null != str && !str.equals("") && str.length() > 0) {
            int length = str.length();
            String endCharacter = str.substring(length - 1, length);
            if (endCharacter.equals("/")) {
                isSlash = true;
            }
        }
        return isSlash;
    }

    public static void setEditTextInhibitInputSpeChat(final BaseActivity activity, EditText editText, final int limitNum) {
        //过滤特殊字符
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //正则匹配特殊字符
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011 \"\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
                // Matched against the whole inserted text, so one listed character rejects the
                // entire insertion, such as a paste.
                Matcher m = p.matcher(source.toString());
                //获取输入字符的长度
                int cursorBackNum = getCharacterNum(source.toString());
                //输入后的字符总数
                int enable = getCharacterNum(dest.toString()) + cursorBackNum;
                //当前字符总数大于限制的字符数量
                if (enable > limitNum) {
                    return "";
                }
                //如果包含特殊字符或者是空格
                if (m.find() || source.equals(" ")) {
                    activity.showShortToast(activity.getResources().getString(R.string.aoni_limit_emoji));
                    return "";
                }
                //输入合法，返回null
                return null;
            }
        }});
    }

    /**
     * 过滤空格
     */
    public static void inputFilterSpace(EditText editText){
        //过滤空格
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //如果是空格
                String text = source.subSequence(start, end).toString();
                // Only the inserted range is examined, so spaces already in the field stay;
                // pasting "a b c" inserts "abc". This also replaces any existing filters on the
                // field.
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                //输入合法，返回null
                return null;
            }
        }});
    }

    /**
     * 检查密码是否合法<p>
     * 密码长度不能小于6且不能大于32<p>
     * 密码可以由字母和数字等组成<p>
     * 密码字母支持大小写<p>
     * 密码不支持中文<p>
     * 密码只支持英文符号<p>
     *
     * @param password 密码
     * @return 结果 0 密码合法<p>1 密码小于6位数<p>2 密码大于32位数<p>3 包含了不支持的字符<p>4密码必须是字母+数字混合
     */
    public static int validPassword(String password) {
        // Length is measured in UTF-16 units, so an emoji counts as two toward the 6 to 32 bounds.
        if (password == null || password.length() < 6)
            return 1;
        if (password.length() > 32)
            return 2;
        char[] chars = password.toCharArray();
        int length = 0;
        boolean containNumber = false;
        boolean containChar = false;
        boolean containSymbol = false;
        for (char c : chars) {
            length = (int) c;
            // Ranges are ASCII codes: 48-57 digits, 65-90 uppercase, 97-122 lowercase.
            if (length >= 48 && length <= 57) {
                //数字
                containNumber = true;
            } else if (length >= 65 && length <= 90) {
                //大写字母
                containChar = true;
            } else if (length >= 97 && length <= 122) {
                //小写字母
                containChar = true;
            } else {
                //符号
                switch (c) {
                    // Listed ASCII symbols and the space are accepted without setting any flag;
                    // any other char, such as a Chinese character or a tab, falls to default.
                    case '`':
                    case '~':
                    case '!':
                    case '@':
                    case '#':
                    case '$':
                    case '%':
                    case '^':
                    case '&':
                    case '*':
                    case '(':
                    case ')':
                    case '-':
                    case '_':
                    case '=':
                    case '+':
                    case '|':
                    case '[':
                    case '{':
                    case ']':
                    case '}':
                    case '\\':
                    case ':':
                    case ';':
                    case '\'':
                    case '"':
                    case ',':
                    case '<':
                    case '.':
                    case '>':
                    case '/':
                    case '?':
                    case ' ':
                        break;

                    default:
                        containSymbol = true;
                }
            }
            // Stops at the first unsupported char, so code 3 takes precedence over the
            // letter-and-digit rule.
            if (containSymbol) {
                break;
            }
        }


        if (containSymbol)
            return 3;
        // Examples: "abc123" returns 0, "abcdef" returns 4, "!@#$%^" returns 4, "abc12中" returns
        // 3.
        if (!containNumber || !containChar)
            return 4;

        return 0;
    }


    /**
     * 检测EMOJI表情
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Surrogate halves and 0xFFFE, 0xFFFF return true; all other chars, control chars included,
        // return false. The last range can never match a char, which stops at 0xFFFF.
        return !((codePoint < 0x20) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }


    /**
     * 使用毫秒数计算时间
     */
    public static void calculatingTime(String TAG, long start, long end) {
        // Logs start, end and their difference at error level under one fixed tag, with TAG used
        // only as the message prefix.
        Log.e("llcTest0728", TAG + "开始时间:" + start);//获取开始时间
        Log.e("llcTest0728", TAG + "结束时间:" + end);//获取结束时间
        Log.e("llcTest0728", TAG + "一共用时:" + (end - start) + "ms");//输出程序运行时间
    }

}
