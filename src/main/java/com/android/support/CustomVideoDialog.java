/*
 * Builds and shows the program's modal dialogs entirely in code: a tutorial video player, an HTML
 * instructions page, a red-text notice with link buttons, a help menu and a saves menu. Private
 * helpers turn the shared color, spacing and size constants into rounded GradientDrawable
 * backgrounds, styled TextViews and Buttons, and LinearLayout params. The public show methods
 * assemble these into nested LinearLayouts and ScrollViews. ShowHelp routes to
 * showHtmlDialogFromAssets and showVideoDialog, and ShowSave hands the context to SavesRestoring.
 * Most dialogs read the orientation once and then resize their window in an OnShowListener, as
 * fractions of the display size.
 */
package com.android.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CustomVideoDialog {
    // iOS风格颜色常量
    private static final String PRIMARY_COLOR = "#007AFF";    // iOS蓝色
    private static final String SECONDARY_COLOR = "#34C759";  // iOS绿色
    private static final String RED_COLOR = "#FF3B30";        // iOS红色
    private static final String BACKGROUND_COLOR = "#F2F2F7"; // iOS浅灰背景
    private static final String CARD_BACKGROUND_COLOR = "#FFFFFF"; // iOS卡片背景
    private static final String TEXT_COLOR = "#1C1C1E";       // iOS深色文字
    private static final String SECONDARY_TEXT_COLOR = "#3C3C43"; // iOS次要文字
    private static final String SEPARATOR_COLOR = "#C6C6C8";  // iOS分隔线颜色
    private static final String WHITE_COLOR = "#FFFFFF";      // 白色

    // iOS风格尺寸常量
    private static final int IOS_SPACING_SMALL = 8;   // iOS小间距
    private static final int IOS_SPACING_MEDIUM = 16; // iOS中等间距
    private static final float IOS_TEXT_SIZE_BODY = 15f; // iOS正文字体大小

    // iOS风格颜色常量
    private static final int IOS_SEPARATOR_COLOR = Color.parseColor(SEPARATOR_COLOR); // iOS分隔线颜色
    /**
     * These int colors are parsed once, when the class loads, so a malformed hex literal in this
     * group fails class initialization rather than a single dialog. The String color constants
     * elsewhere are parsed by Color.parseColor on every use.
     */
    private static final int IOS_DESTRUCTIVE_COLOR = Color.parseColor(RED_COLOR); // iOS红色
    private static final int IOS_TINT_COLOR = Color.parseColor(PRIMARY_COLOR); // iOS蓝色
    private static final int IOS_SECONDARY_COLOR = Color.parseColor("#8E8E93"); // iOS次要文字颜色

    // 圆角设置
    private static final float CORNER_RADIUS = 14f;
    /**
     * GradientDrawable takes corner radii in pixels, so these rounded corners are physically
     * smaller on denser screens.
     */
    private static final float CARD_CORNER_RADIUS = 16f;
    private static final float BUTTON_CORNER_RADIUS = 10f;

    // 按钮颜色常量
    private static final String BUTTON_COLOR = "#007AFF";
    private static final String BUTTON_NEUTRAL_COLOR = "#8E8E93";
    private static final String BUTTON_SECONDARY_COLOR = "#FF3B30";

    // 尺寸常量
    private static final int PADDING_EXTRA_SMALL = 8;
    /**
     * All PADDING, MARGIN and spacing values go straight into setPadding and setMargins, which
     * take pixels, not density-independent units.
     */
    private static final int PADDING_SMALL = 12;
    private static final int PADDING_STANDARD = 16;
    private static final int PADDING_LARGE = 20;
    private static final int MARGIN_STANDARD = 12;

    /**
     * BUTTON_HEIGHT serves both as the pixel height in the button layout params and as the
     * buttons' minimum height. BUTTON_MIN_WIDTH only sets a minimum width.
     */
    private static final int BUTTON_HEIGHT = 50;
    private static final int BUTTON_MIN_WIDTH = 120;

    /**
     * Text sizes are applied with COMPLEX_UNIT_SP, so unlike the paddings they scale with screen
     * density and with the user's font size setting.
     */
    private static final float TEXT_SIZE_TITLE = 17f;
    private static final float TEXT_SIZE_LARGE = 16f;
    private static final float TEXT_SIZE_MEDIUM = 15f;
    private static final float TEXT_SIZE_SMALL = 13f;

    // 创建圆角背景
    private static GradientDrawable createRoundBackground(String colorHex, float cornerRadius) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so any
        // colorHex given to this and the other background helpers must be a valid color literal,
        // like the constants above.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(colorHex));
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    // 创建卡片背景
    private static GradientDrawable createCardBackground() {
        // Fixed to the card fill and the larger card radius. It serves as the outer background of
        // the custom dialogs and becomes visible once their window background is made transparent.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(CARD_BACKGROUND_COLOR));
        drawable.setCornerRadius(CARD_CORNER_RADIUS);
        return drawable;
    }

    // 创建按钮背景
    private static GradientDrawable createRoundButtonBackground(String colorHex) {
        // The radius is fixed to BUTTON_CORNER_RADIUS. createStyledButton and ShowSave's restore
        // button take their fill color from the argument.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(colorHex));
        drawable.setCornerRadius(BUTTON_CORNER_RADIUS);
        return drawable;
    }

    // 创建iOS风格按钮背景
    private static GradientDrawable createIOSButtonBackground(String colorHex, boolean isPrimary) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Primary buttons are filled with colorHex. Secondary ones ignore colorHex and get a white
        // fill with a one-pixel separator-colored outline, so showVideoDialog's close button
        // appears outlined whatever color it passes.
        if (isPrimary) {
            drawable.setColor(Color.parseColor(colorHex));
        } else {
            drawable.setColor(Color.parseColor(CARD_BACKGROUND_COLOR)); // 次要按钮为白色背景
            drawable.setStroke(1, Color.parseColor(SEPARATOR_COLOR)); // 添加细边框
        }
        drawable.setCornerRadius(BUTTON_CORNER_RADIUS);
        return drawable;
    }

    // 创建文本视图
    private static TextView createStyledTextView(Context context, String text, float textSize, String textColor, Typeface typeface) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A null typeface falls back to the platform sans-serif family at normal weight, so
        // callers may pass null to get the default look.
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
        textView.setTextColor(Color.parseColor(textColor));
        return textView;
    }

    // 创建iOS风格的标题文本视图
    private static TextView createIOSTitle(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // The title gets more padding above than below (PADDING_LARGE over PADDING_SMALL), which
        // moves it away from the card's top edge and brings it close to the content that follows.
        textView.setPadding(PADDING_STANDARD, PADDING_LARGE, PADDING_STANDARD, PADDING_SMALL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_TITLE);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(Color.parseColor(TEXT_COLOR));
        return textView;
    }

    // 创建按钮
    private static Button createStyledButton(Context context, String text, String textColor, String backgroundColor, Typeface typeface) {
        Button button = new Button(context);
        button.setText(text);
        button.setPadding(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        if (typeface != null) {
            button.setTypeface(typeface);
        } else {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        button.setTextColor(Color.parseColor(textColor));
        // The rounded drawable replaces the theme's button background, including its default
        // pressed-state drawable.
        button.setBackground(createRoundButtonBackground(backgroundColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_MEDIUM);
        button.setAllCaps(false);
        // setMinHeight and setMinWidth take pixels, so 50 by 120 px is the smallest size the
        // button can measure to, even with very short text.
        button.setMinHeight(BUTTON_HEIGHT);
        button.setMinWidth(BUTTON_MIN_WIDTH);
        // Ensure state list animator doesn't override our colors
        button.setStateListAnimator(null);
        button.setElevation(0);
        return button;
    }

    // 创建iOS风格按钮
    private static Button createIOSButton(Context context, String text, String textColor, String backgroundColor, boolean isPrimary) {
        Button button = new Button(context);
        button.setText(text);
        // Vertical padding uses MARGIN_STANDARD, which gives 16 px at the sides and 12 px at the
        // top and bottom.
        button.setPadding(PADDING_STANDARD, MARGIN_STANDARD, PADDING_STANDARD, MARGIN_STANDARD);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setTextColor(Color.parseColor(textColor));
        button.setBackground(createIOSButtonBackground(backgroundColor, isPrimary));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, IOS_TEXT_SIZE_BODY);
        button.setAllCaps(false);
        button.setMinHeight(BUTTON_HEIGHT);
        button.setMinWidth(BUTTON_MIN_WIDTH);
        // Clearing the state list animator and the elevation removes the default press lift and
        // shadow, so the flat rounded background is drawn exactly as built.
        button.setStateListAnimator(null);
        button.setElevation(0);
        return button;
    }

    // 获取按钮布局参数
    private static LinearLayout.LayoutParams createButtonLayoutParams(boolean isLandscape) {
        LinearLayout.LayoutParams layoutParams;
        // Landscape gives width 0 with weight 1, so buttons in a horizontal row split the width
        // equally. Portrait gives full-width buttons stacked vertically with an 8 px gap above
        // each.
        if (isLandscape) {
            layoutParams = new LinearLayout.LayoutParams(0, BUTTON_HEIGHT, 1);
            layoutParams.setMargins(PADDING_EXTRA_SMALL, 0, PADDING_EXTRA_SMALL, 0);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);
            layoutParams.setMargins(0, PADDING_EXTRA_SMALL, 0, 0);
        }
        return layoutParams;
    }

    // 创建iOS风格按钮的布局参数
    private static LinearLayout.LayoutParams createIOSButtonLayoutParams(boolean isLandscape) {
        LinearLayout.LayoutParams layoutParams;
        // Uses the same width split as createButtonLayoutParams but sets margins on all four
        // sides: 12 px sideways in landscape, 16 px in portrait, and 8 px above and below in both.
        if (isLandscape) {
            layoutParams = new LinearLayout.LayoutParams(0, BUTTON_HEIGHT, 1);
            layoutParams.setMargins(MARGIN_STANDARD, IOS_SPACING_SMALL, MARGIN_STANDARD, IOS_SPACING_SMALL);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);
            layoutParams.setMargins(IOS_SPACING_MEDIUM, IOS_SPACING_SMALL, IOS_SPACING_MEDIUM, IOS_SPACING_SMALL);
        }
        return layoutParams;
    }

    // 获取内容视图的布局参数
    private static LinearLayout.LayoutParams createContentLayoutParams() {
        // Full width, height taken from the content, and 16 px margins on every side.
        // showAlertDialog uses it for its OK button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(PADDING_STANDARD, PADDING_STANDARD, 
                PADDING_STANDARD, PADDING_STANDARD);
        return layoutParams;
    }

    // iOS风格按钮的统一样式
    private static void styleIOSButton(Button button, int textColor) {
        // Restyles a Button that already exists, in place, as a borderless text button. The caller
        // supplies the text, the layout params and the click handler.
        button.setTextColor(textColor);
        button.setBackground(null); // 移除背景，使用透明点击效果
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, IOS_TEXT_SIZE_BODY);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setAllCaps(false);
        button.setStateListAnimator(null);
        button.setElevation(0);
        button.setPadding(PADDING_STANDARD, PADDING_SMALL, PADDING_STANDARD, PADDING_SMALL); // iOS风格的按钮内边距
    }

    private static LinearLayout.LayoutParams createIOSButtonLayoutParams() {
        // Full width at BUTTON_HEIGHT with no margins, unlike the boolean overload, which adds
        // margins.
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);
    }

    // iOS风格标题样式
    private static void styleIOSTitle(TextView titleView) {
        // Gives an existing TextView the same size, font, color, gravity and padding that
        // createIOSTitle gives a new one, so titles made either way look alike.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_TITLE); // iOS标题字号
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setTextColor(Color.parseColor(TEXT_COLOR)); // iOS标题颜色
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(PADDING_STANDARD, PADDING_LARGE, PADDING_STANDARD, PADDING_SMALL); // 标题内边距
    }

    private static boolean isLandscape(Context context) {
        // Read from the current resource configuration at call time. Callers store the result
        // once, so rotating the screen while a dialog is open does not change its size or its
        // button arrangement.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static File copyVideoFromAssets(Context context, String videoFileName) throws Exception {
        // Copies the named asset into the app's external files Movies directory under the same
        // name, so that VideoView can play it by file URI. FileOutputStream overwrites any
        // existing file of that name on every call.
        AssetManager assetManager = context.getAssets();

        // AssetManager.open throws an IOException when the asset is missing. The exception
        // propagates to showVideoDialog, which catches it.
        InputStream inputStream = assetManager.open(videoFileName);

        File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), videoFileName);

        OutputStream outputStream = new FileOutputStream(outputFile);

        byte[] buffer = new byte[4096];
        int read;
        // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream. Only the
        // count actually read is written, so the final partial chunk adds no extra bytes.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();

        return outputFile;
    }

    /**
     * Copies the video asset to a file first, and builds and shows the dialog only if both that
     * copy and the custom font succeed. Playback starts by itself once the media is prepared.
     */
    public static void showVideoDialog(final Context context) {
        VideoView videoView = new VideoView(context);
        final boolean isLandscape = isLandscape(context);

        // 创建主布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackground(createCardBackground());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setPadding(0, 0, 0, 0); // 不需要整体内边距

        // 设置视频视图
        LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                isLandscape ? 300 : 400);
        // The video box is a fixed pixel height, 300 in landscape and 400 in portrait. These
        // margins inset it 16 px from the card edges.
        videoLayoutParams.setMargins(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        videoView.setLayoutParams(videoLayoutParams);

        // 设置视频资源
        try {
            // If the copy fails, an error dialog explains the missing asset, and the method
            // returns before building any other view or the video dialog.
            File videoFile = copyVideoFromAssets(context, "SmaliHelper.mp4");
            videoView.setVideoURI(Uri.fromFile(videoFile));
        } catch (Exception e) {
            Log.e("VideoDialog", "Failed to load video resource", e);
            showAlertDialog(context, "资源加载失败", "无法找到视频资源，请检查资源文件是否正确放置在assets目录下。");
            return;
        }

        // 加载自定义字体
        Typeface customFont;
        // If the font fails to load, the method only logs the error and returns, so no dialog
        // appears at all.
        try {
            customFont = Typeface.createFromAsset(context.getAssets(), "SmaliHelperFont.ttf");
        } catch (Exception e) {
            Log.e("VideoDialog", "Failed to load font resource", e);
            return;
        }

        // 创建iOS风格标题
        TextView titleTextView = createIOSTitle(context, "安装谷歌服务的教程");
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.setMargins(0, 0, 0, 0);
        titleTextView.setLayoutParams(titleLayoutParams);

        // 创建iOS风格描述文本
        TextView descriptionTextView = createStyledTextView(context, 
            "", // 这里可以添加描述文本
            TEXT_SIZE_MEDIUM, SECONDARY_TEXT_COLOR, customFont);
        // The description is created with empty text, but it still occupies its 16 px padding and
        // its bottom margin in the layout.
        LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        descriptionLayoutParams.setMargins(PADDING_STANDARD, 0, PADDING_STANDARD, MARGIN_STANDARD);
        descriptionTextView.setLayoutParams(descriptionLayoutParams);

        // 创建按钮容器
        LinearLayout buttonContainer = new LinearLayout(context);
        // In landscape the two buttons sit side by side and share the width through their weight.
        // In portrait they stack at full width.
        buttonContainer.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        buttonContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Gives the button row 16 px at the sides, 12 px above and 20 px below, the largest gap,
        // at the bottom of the card.
        buttonContainerParams.setMargins(PADDING_STANDARD, MARGIN_STANDARD, PADDING_STANDARD, PADDING_LARGE);
        buttonContainer.setLayoutParams(buttonContainerParams);

        // 创建主按钮（主要操作）
        Button replayButton = createIOSButton(context, "重播", WHITE_COLOR, PRIMARY_COLOR, true);
        // Replay is the filled primary button and close is the outlined secondary one. Both get
        // params that match the orientation.
        replayButton.setLayoutParams(createIOSButtonLayoutParams(isLandscape));

        // 创建次要按钮
        Button closeButton = createIOSButton(context, "关闭", PRIMARY_COLOR, WHITE_COLOR, false);
        closeButton.setLayoutParams(createIOSButtonLayoutParams(isLandscape));

        buttonContainer.addView(replayButton);
        buttonContainer.addView(closeButton);

        // 添加视图到主布局
        mainLayout.addView(videoView);
        // Children stack in the order they are added, so the video sits above the title, then the
        // empty description, then the button row.
        mainLayout.addView(titleTextView);
        mainLayout.addView(descriptionTextView);
        mainLayout.addView(buttonContainer);

        // 创建滚动视图
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView keeps the buttons reachable when the fixed video height plus the text
        // exceeds the window height set in onShow.
        scrollView.addView(mainLayout);

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
        // The Material light dialog theme is forced regardless of the app theme. The window
        // settings below override its background.
        builder.setView(scrollView);
        // Not cancelable, so back presses and outside taps do not close the dialog, and only the
        // close button dismisses it.
        builder.setCancelable(false);
        
        AlertDialog customVideoDialog = builder.create();
        if (customVideoDialog.getWindow() != null) {
            // The transparent window background lets the card's rounded corners show through the
            // theme's rectangular panel. The content behind the dialog is dimmed by 0.4 on the 0
            // to 1 scale.
            customVideoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            customVideoDialog.getWindow().setDimAmount(0.4f); // 设置背景暗化程度
        }

        customVideoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The size is set here, after the window exists, so it replaces the theme's
                // default size. Landscape uses 90 percent of the screen height with width taken
                // from the content. Portrait uses 90 percent of the width with height taken from
                // the content, so a 1080 px wide screen gives a 972 px wide dialog.
                WindowManager.LayoutParams params = customVideoDialog.getWindow().getAttributes();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                
                if (isLandscape) {
                    params.height = (int) (metrics.heightPixels * 0.9);
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = (int) (metrics.widthPixels * 0.9);
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                
                customVideoDialog.getWindow().setAttributes(params);
            }
        });

        // 设置按钮点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customVideoDialog.dismiss();
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewinds to position 0 and restarts playback through the VideoView.
                videoView.seekTo(0);
                videoView.start();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback as soon as the media is prepared, so the video plays without a
                // tap when the dialog opens.
                mp.start();
            }
        });

        customVideoDialog.show();
    }

    /**
     * Shows a non-cancelable card with a title, a separator, a scrolling centered message and a
     * single OK button that dismisses it. showVideoDialog uses it to report a missing video asset.
     */
    private static void showAlertDialog(Context context, String title, String message) {
        // 创建自定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
        
        // 创建主布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackground(createCardBackground());

        // 创建标题
        TextView titleTextView = createIOSTitle(context, title);
        mainLayout.addView(titleTextView);

        // 添加分隔线
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor(SEPARATOR_COLOR));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // This separator is inset 16 px from both card edges. The separator above the button spans
        // the full width.
        dividerParams.setMargins(PADDING_STANDARD, 0, PADDING_STANDARD, 0);
        divider.setLayoutParams(dividerParams);
        mainLayout.addView(divider);

        // 创建消息文本
        ScrollView scrollView = new ScrollView(context);
        // The padding puts 16 px around the message, and the ScrollView lets a long message scroll
        // inside the card.
        scrollView.setPadding(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);

        TextView messageTextView = new TextView(context);
        messageTextView.setText(message);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_MEDIUM);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setPadding(0, 0, 0, 0);
        messageTextView.setTextColor(Color.parseColor(TEXT_COLOR));
        messageTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        scrollView.addView(messageTextView);
        mainLayout.addView(scrollView);

        // The builder keeps a reference to this layout, so the divider and the button added after
        // this call still appear in the dialog.
        builder.setView(mainLayout);

        // 添加按钮分隔线
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor(SEPARATOR_COLOR));
        LinearLayout.LayoutParams buttonDividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        buttonDivider.setLayoutParams(buttonDividerParams);
        mainLayout.addView(buttonDivider);

        // 创建确定按钮
        Button positiveButton = createIOSButton(context, "确定", PRIMARY_COLOR, WHITE_COLOR, false);
        positiveButton.setLayoutParams(createContentLayoutParams());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对话框创建后再设置实际的点击处理
            }
        });
        mainLayout.addView(positiveButton);

        builder.setCancelable(false);
        
        final AlertDialog dialog = builder.create();
        // Setting a new listener replaces the one attached before create(), so this dismiss
        // handler, which needs the created dialog, is the only one that runs.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            // As in showVideoDialog, the transparent window lets the rounded card show, and the
            // content behind is dimmed by 0.4.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.4f);
        }

        final boolean isLandscape = isLandscape(context);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Landscape fixes both dimensions at 60 percent of the screen width and 70 percent
                // of its height. Portrait takes 80 percent of the width and lets the height follow
                // the content, so a 1080 px wide screen gives an 864 px wide dialog.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                if (isLandscape) {
                    params.width = (int) (metrics.widthPixels * 0.6);
                    params.height = (int) (metrics.heightPixels * 0.7);
                } else {
                    params.width = (int) (metrics.widthPixels * 0.8);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                dialog.getWindow().setAttributes(params);
            }
        });

        dialog.show();
    }

    /**
     * Shows the asset page PopUp.html in a WebView inside an AlertDialog with agree and disagree
     * buttons. If the asset cannot be read, a short toast reports it and no dialog appears.
     */
    public static void showHtmlDialogFromAssets(final Context context) {
        try {
            InputStream is = context.getAssets().open("PopUp.html");
            // An InputStreamReader created without a charset decodes the bytes with the platform
            // default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder htmlContentBuilder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and they are not added back, so the page
                // becomes one line. Text split across source lines is joined with no space unless
                // markup separates it.
                htmlContentBuilder.append(line);
            }

            is.close();

            String htmlContent = htmlContentBuilder.toString();

            // Uses the context's default dialog theme, unlike the custom dialogs, which force
            // Theme_Material_Light_Dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("使用说明");

            WebView webView = new WebView(context);
            // The HTML is passed in as a string, declared UTF-8, with no base URL and no history
            // URL.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            // A plain WebViewClient keeps navigation from links inside this WebView instead of
            // handing it to another app.
            webView.setWebViewClient(new WebViewClient());

            builder.setView(webView);

            builder.setPositiveButton("我已知晓并同意使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Agreeing only closes the dialog.
                    dialog.dismiss();

                }
            });

            builder.setNegativeButton("我不同意", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = (Activity) context;

                    // Disagreeing shows a toast and then calls finishAffinity, which finishes this
                    // activity and any activities below it in the same task that share its
                    // affinity.
                    if (activity != null) {
                        Toast.makeText(context, "不同意你玩个鸡毛！！！",Toast.LENGTH_SHORT).show();
                        activity.finishAffinity();
                    } else {
                        // 如果无法获取Activity实例，则直接回到桌面
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (IOException e) {
            // Only IOException is caught, which covers a missing or unreadable PopUp.html. The
            // toast tells the user that the instructions file was not found.
            e.printStackTrace();
            
            Toast.makeText(context, "没有找到需要显示的特殊说明文件", Toast.LENGTH_SHORT).show();
        }
    }

    /* 
     * iOS风格的提示对话框
     * 功能：显示带有HTML格式内容的对话框
     * 参数：
     * - context: 上下文
     * - message: 主要内容（HTML格式）
     * - positiveText: 正面按钮文本
     * - positiveUrl: 正面按钮URL
     * - negativeText: 负面按钮文本
     * - negativeUrl: 负面按钮URL
     */
    public static void showDialog(final Context context, final String message, String positiveText, final String positiveUrl, String negativeText, final String negativeUrl) {
        // 创建自定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
        
        // 创建主布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackground(createCardBackground());

        // iOS风格标题栏
        TextView titleText = new TextView(context);
        titleText.setText("提示");
        styleIOSTitle(titleText);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, PADDING_EXTRA_SMALL);
        titleText.setLayoutParams(titleParams);
        mainLayout.addView(titleText);

        // 添加分隔线
        View line = new View(context);
        line.setBackgroundColor(IOS_SEPARATOR_COLOR);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineParams);
        mainLayout.addView(line);

        // 创建滚动文本区域
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1 lets the scroll area take whatever height remains after the
        // title, separators and button row. The window height set in onShow therefore decides how
        // much text is visible before scrolling.
        scrollParams.weight = 1;
        scrollParams.setMargins(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        scrollView.setLayoutParams(scrollParams);

        // HTML格式处理
        String htmlText = message.replace("\n", "<br>");
        // message must be non-null. Newlines become <br> because Html.fromHtml treats raw newlines
        // as ordinary whitespace. The whole text is wrapped in one red bold font tag, and any
        // markup inside message is interpreted as HTML.
        String coloredText = "<font color='#FF3B30'><b>" + htmlText + "</b></font>";
        Spanned spanned = Html.fromHtml(coloredText);

        TextView textView = new TextView(context);
        textView.setText(spanned);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_MEDIUM);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        textView.setTextIsSelectable(false);
        textView.setTypeface(Typeface.DEFAULT);
        
        scrollView.addView(textView);
        mainLayout.addView(scrollView);

        // 按钮区域分隔线
        View buttonLine = new View(context);
        buttonLine.setBackgroundColor(IOS_SEPARATOR_COLOR);
        LinearLayout.LayoutParams buttonLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        buttonLine.setLayoutParams(buttonLineParams);
        mainLayout.addView(buttonLine);

        // 按钮容器
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParams);

        // 负面按钮
        if (negativeText != null && negativeUrl != null) {
            // A button is added only when both its text and its URL are non-null. If only one side
            // qualifies, that button fills the row alone through its weight.
            Button negativeButton = new Button(context);
            negativeButton.setText(negativeText);
            styleIOSButton(negativeButton, IOS_SECONDARY_COLOR);
            LinearLayout.LayoutParams negativeParams = createIOSButtonLayoutParams(false);
            negativeParams.weight = 1;
            negativeButton.setLayoutParams(negativeParams);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the URL with ACTION_VIEW in whatever app handles it. Nothing
                    // in this handler dismisses the dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(negativeUrl));
                    context.startActivity(intent);
                }
            });
            buttonLayout.addView(negativeButton);

            // 添加垂直分隔线
            if (positiveText != null && positiveUrl != null) {
                // The one-pixel vertical separator is added only when a positive button will
                // follow, so a button shown alone has no line beside it.
                View separatorLine = new View(context);
                separatorLine.setBackgroundColor(IOS_SEPARATOR_COLOR);
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
                separatorLine.setLayoutParams(separatorParams);
                buttonLayout.addView(separatorLine);
            }
        }

        // 正面按钮
        if (positiveText != null && positiveUrl != null) {
            Button positiveButton = new Button(context);
            positiveButton.setText(positiveText);
            styleIOSButton(positiveButton, IOS_TINT_COLOR);
            LinearLayout.LayoutParams positiveParams = createIOSButtonLayoutParams(false);
            positiveParams.weight = 1;
            positiveButton.setLayoutParams(positiveParams);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(positiveUrl));
                    context.startActivity(intent);
                }
            });
            buttonLayout.addView(positiveButton);
        }

        mainLayout.addView(buttonLayout);

        builder.setView(mainLayout);
        builder.setCancelable(false);

        // Declared final because the OnShowListener below captures it to read and set the window
        // attributes.
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.4f);
        
        final boolean isLandscape = isLandscape(context);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                
                // 根据内容动态调整高度
                int contentLength = message.length();
                // The window height grows with message length: the length is divided by 400 and
                // clamped to the range 0.3 to 1.0. A 120-character message gives 0.3, so portrait
                // height is 0.25 + 0.45 × 0.3 = 38.5 percent of the screen. Messages of 400
                // characters or more reach 1.0, which gives 70 percent in portrait and 80 percent
                // in landscape, before the caps below.
                float lengthFactor = Math.min(1.0f, Math.max(0.3f, contentLength / 400f));
                
                if (isLandscape) {
                    params.height = (int) (metrics.heightPixels * (0.55f + 0.25f * lengthFactor));
                    params.width = (int) (metrics.widthPixels * 0.7);
                } else {
                    params.width = (int) (metrics.widthPixels * 0.85);
                    params.height = (int) (metrics.heightPixels * (0.25f + 0.45f * lengthFactor));
                }

                // 确保对话框不会超出安全区域
                params.height = Math.min(params.height, (int) (metrics.heightPixels * 0.8));
                params.width = Math.min(params.width, (int) (metrics.widthPixels * 0.85));
                
                dialog.getWindow().setAttributes(params);
            }
        });

        dialog.show();
    }

    /* 
     * 帮助对话框
     * 功能：显示帮助说明对话框
     * 参数：
     * - context: 上下文
     */
    public static void ShowHelp(final Context context) {
        // Returns without showing anything when the never_show_again flag in the private
        // dialog_prefs file is true. A missing flag counts as false.
        SharedPreferences prefs = context.getSharedPreferences("dialog_prefs", Context.MODE_PRIVATE);

        boolean neverShowAgain = prefs.getBoolean("never_show_again", false);

        if (neverShowAgain) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("帮助");

        String message = "请根据自己的需求是否查看帮助\n" +
                "1.内购没反应【没内购功能请无视】\n" +
                "2.不会装谷歌的\n" +
                "3.没魔法【就是紫色的球，往期游戏里有上网工具】\n" +
                "实在不会就解压楼主存档";

        builder.setMessage(message);

        // AlertDialog dismisses itself when a builder button is clicked, so this menu closes
        // before the chosen follow-up opens: the positive button opens the HTML instructions and
        // the neutral button opens the video tutorial.
        builder.setPositiveButton("文字说明", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showHtmlDialogFromAssets(context);
            }
        });

        builder.setNeutralButton("视频演示", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showVideoDialog(context);
            }
        });

        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // A standard AlertDialog with plain message text. Unlike the custom dialogs, it gets no
        // resizing or transparent window.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /* 
     * 存档对话框
     * 功能：显示存档相关帮助信息和解压楼主存档功能
     * 参数：
     * - context: 上下文
     */
    public static void ShowSave(final Context context) {
        // The orientation is read now and used later in onShow, so the dialog size follows the
        // orientation at the moment this method was called.
        boolean isLandscape = isLandscape(context);

        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("存档");

        // The text matches ShowHelp's, but here it is rendered as centered red bold HTML inside a
        // scroll view instead of as plain dialog text.
        String message = "请根据自己的需求是否查看帮助\n" +
                "1.内购没反应【没内购功能请无视】\n" +
                "2.不会装谷歌的\n" +
                "3.没魔法【就是紫色的球，往期游戏里有上网工具】\n" +
                "实在不会就解压楼主存档";

        ScrollView scrollView = new ScrollView(context);
        String htmlText = message.replace("\n", "<br>");
        String coloredText = "<font color='#FF3B30'><b>" + htmlText + "</b></font>";
        Spanned spanned = Html.fromHtml(coloredText);

        TextView textView = new TextView(context);
        textView.setText(spanned);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(PADDING_LARGE, PADDING_LARGE, PADDING_LARGE, PADDING_LARGE);
        textView.setTextIsSelectable(false);
        textView.setTypeface(null, Typeface.BOLD);
        scrollView.addView(textView);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(scrollView);

        // Both this in-layout button and the negative dialog button pass the context to
        // SavesRestoring.DoSmth. Only the dialog button also closes the dialog, through
        // AlertDialog's automatic dismiss.
        Button restoreSaveButton = new Button(context);
        restoreSaveButton.setText("解压楼主存档");
        restoreSaveButton.setBackground(createRoundButtonBackground(BUTTON_COLOR));
        restoreSaveButton.setPadding(PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD, PADDING_STANDARD);
        // The layout is always vertical, so the full-width portrait params apply in landscape too.
        restoreSaveButton.setLayoutParams(createButtonLayoutParams(false));
        restoreSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavesRestoring.DoSmth(context);
            }
        });
        layout.addView(restoreSaveButton);

        builder.setView(layout);

        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("解压楼主的存档", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SavesRestoring.DoSmth(context);
            }
        });
        // Assigned exactly once, so the variable is effectively final and the anonymous listener
        // below can capture it.
        dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int contentLength = message.length();
                // The fixed message is well under 120 characters, so length divided by 300 stays
                // below the 0.4 floor and the factor is 0.4. Portrait height is then 0.4 + 0.4 ×
                // 0.4 = 56 percent of the screen, and landscape height is 0.7 + 0.2 × 0.4 = 78
                // percent.
                float lengthFactor = Math.min(1.0f, Math.max(0.4f, contentLength / 300f)); 

                if (isLandscape) {
                    params.height = (int) (metrics.heightPixels * (0.7f + 0.2f * lengthFactor));
                    params.width = (int) (metrics.widthPixels * 0.8);
                } else {
                    params.width = (int) (metrics.widthPixels * 0.9);
                    params.height = (int) (metrics.heightPixels * (0.4f + 0.4f * lengthFactor));
                }

                // Caps both dimensions at 90 percent of the screen. In portrait the width already
                // sits exactly at this limit.
                params.height = Math.min(params.height, (int) (metrics.heightPixels * 0.9));
                params.width = Math.min(params.width, (int) (metrics.widthPixels * 0.9));
                
                dialog.getWindow().setAttributes(params);
            }
        });
        dialog.show();
    }
}
