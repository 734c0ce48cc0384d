/*
 * Dialog showing a QR code for a person or a group. The constructor inflates the layout, builds
 * the QR bitmap from a fixed prefix plus an id, and sets the whole layout to dismiss on tap.
 * createQrBitmap turns the ZXing bit matrix into a black-and-white ARGB bitmap. show widens the
 * window to the screen and dims what lies behind it.
 */
package com.syvetia.yuexia.module.my.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.component.imageloader.ImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.Hashtable;

public class QrCodeDialog extends Dialog {

    public static final String TYPE_PERSON = "person";
    public static final String TYPE_BAR = "bar";
    public static final String TYPE_GROUP = "group";

    public static final String QR_URL_PREFIX = "http://app.example/qr/";
    public static final String SEPARATOR_DOT = ".";
    public static final String SEPARATOR_UNDERSCORE = "_";

    private Context mContext;

    /**
     * @param context
     * @param groupId 群id，只有二维码类型为"group"的时候有效
     */
    public QrCodeDialog(Context context, String type, String groupId, User user) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        mContext = context;
        this.setCanceledOnTouchOutside(true);

        View qrLayout;

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        qrLayout = layoutInflater.inflate(R.layout.dialog_my_qr_code_layout, null);

        ImageView iv_card = (ImageView) qrLayout.findViewById(R.id.iv_zxing_card);
        ImageView iv_icon = (ImageView) qrLayout.findViewById(R.id.iv_zxing_icon);

        // type must be non-null. TYPE_BAR and any other value match no branch, so the card and
        // icon stay as the layout defines them.
        if (type.equals(TYPE_PERSON)) {
            // A null user leaves both images empty. An encoding failure only clears the card; the
            // avatar below still loads.
            if (user != null) {
                try {
                    // The person code is the prefix, then ".", then the user id; the group code
                    // uses "_" instead, so the two id spaces stay apart.
                    String url = QR_URL_PREFIX + SEPARATOR_DOT + user.id;
                    String urlEncode = new String(url.getBytes(), "ISO-8859-1");
                    iv_card.setImageBitmap(createQrBitmap(urlEncode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageLoader.getInstance().displayImage(iv_icon, new HeadImageInfo(user.headUrl, null));
            }
        } else if (type.equals(TYPE_GROUP)) {
            // Group codes have no avatar or tips line, so both views are removed from the layout.
            iv_icon.setVisibility(View.GONE);
            qrLayout.findViewById(R.id.tv_tips).setVisibility(View.GONE);
            try {
                String url = QR_URL_PREFIX + SEPARATOR_UNDERSCORE + groupId;
                String urlEncode = new String(url.getBytes(), "ISO-8859-1");
                iv_card.setImageBitmap(createQrBitmap(urlEncode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 点击消失
        qrLayout.setOnClickListener(new QrDialogDismissListener(this));
        // The dismiss listener is on the root layout, so a tap anywhere in the dialog closes it.
        this.setContentView(qrLayout);
    }

    private Bitmap createQrBitmap(String content) throws WriterException {
        // The requested edge is 220dp converted to pixels, passed as both width and height so the
        // code is square.
        int size = ImageUtils.dip2px(mContext, 220.0F);

        BitMatrix matrix;

        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
        // Level H lets the code survive the most damage or covering of any ZXing level.
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hashtable);
        // Width and height are read back from the matrix, because ZXing may return a size
        // different from the one requested.
        int width = matrix.getWidth();  //二维矩阵的宽度
        int height = matrix.getHeight();    //二维矩阵的高度

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                boolean is = matrix.get(x, y);
                if (is) {   //内容
                    // Pixels are row-major. With width 3, the module at x=1, y=2 lands at index
                    // 2*3+1 = 7. Set modules are opaque black.
                    pixels[y * width + x] = 0xFF000000;
                } else {    //背景颜色
                    // -1 is 0xFFFFFFFF, opaque white, for unset modules.
                    pixels[y * width + x] = -1;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the full screen width and the 0.8 dim replace the sizing
        // that showing the dialog applies.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ImageUtils.SCREEN_WIDTH;
        params.dimAmount = 0.8f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
