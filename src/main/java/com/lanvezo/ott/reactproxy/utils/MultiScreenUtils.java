package com.lanvezo.ott.reactproxy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.MultiScreenDao;
import com.lanvezo.ott.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成二维码
 * 
 */
public class MultiScreenUtils {

    private final static String TAG = "QRCodeUtils";
    private final static String FILE_URI = "file://";
    private final static String CONCAT_CHAR = "&";

    /**
     * Query-style keys that getOEMParams and getBindText place before their values; pairs are
     * joined with CONCAT_CHAR.
     */
    private final static String PARAMA1 = "usergroup=";
    private final static String BIND_BOX_UID = "bindboxuid=";

    /**
     * Returns null for null or empty text and when ZXing cannot encode it; otherwise the bitmap
     * has the size of the cropped matrix, not 360x360.
     */
    public static Bitmap encodeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Bitmap bitmap = null;
        int QR_WIDTH = 360, QR_HEIGHT = 360;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            //把输入的文本转为二维码
            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            // Cropping runs before painting, so the bitmap is only as large as the code plus its
            // border.
            martix = tryCutMatrixFrame(martix);
            bitmap = convertMatrixToBitmap(martix);
        } catch (WriterException e) {
            LogUtils.error(TAG, "[encodeText] generate QR Code error", e);
        }
        return bitmap;
    }

    private static Bitmap convertMatrixToBitmap(BitMatrix martix) {
        int height = martix.getHeight();
        int width = martix.getWidth();
        // One bitmap pixel per matrix cell; RGB_565 keeps no alpha, and only pure black and white
        // are written.
        Bitmap bitMatrix = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitMatrix.setPixel(x, y, martix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitMatrix;
    }

    /**
     * 裁掉二维码外围空白，只保留 8 个模块宽的边框；失败时返回原矩阵
     */
    private static BitMatrix tryCutMatrixFrame(BitMatrix matrix) {
        try {
            BitMatrix matrixTemp;
            int buffer = 8;
            // The array holds left, top, width and height of the set bits. For example, a code
            // spanning x 40..319 and y 40..319 gives {40,40,280,280}, so the new matrix is 296x296
            // and each set bit at (40+i, 40+j) moves to (8+i, 8+j).
            int[] cutRect = matrix.getEnclosingRectangle();
            int cutW = cutRect[0];
            int cutH = cutRect[1];
            int cutW_lenght = cutRect[2];
            int cutH_lenght = cutRect[3];
            int newW = cutRect[2] + 2*buffer;
            int newH = cutRect[3] + 2*buffer;
            matrixTemp = new BitMatrix(newW,newH);
            matrixTemp.clear();
            for (int i = 0; i < cutW_lenght; i++) {
                for (int j = 0; j < cutH_lenght; j++) {
                    if (matrix.get(i + cutW, j + cutH)) {
                        matrixTemp.set(i + buffer, j + buffer);
                    }
                }
            }
            return matrixTemp;
        } catch (Exception e) {
        }
       
        return matrix;
    }

    public static String saveBitmapFile(Context context, Bitmap bitmap, String fileName) {
        // 保存到私有目录
        File file = new File(context.getExternalFilesDir(File.separator), fileName);
        String filePathStr = file.getAbsolutePath();
        saveBitmapFile(bitmap, filePathStr);
        // The inner overload only logs IO errors, so this URI is returned even when nothing was
        // written.
        return getFilePathWithSchema(filePathStr);
    }

    public static String getFilePathWithSchema(String filePath) {
        return FILE_URI + filePath;
    }

    /**
     * 获取移动视界app下载地址
     * @return 下载地址
     */
    public static String getDownloadUrlText() {
        // The module-service address is used unless SupportMultiScreen is empty. In that case the
        // local multiscreen config replaces it only when its supportMulti is "1"; otherwise the
        // module-service value is kept, and it may be null.
        String phoneAppAddr = AuthenProxy.getInstance().getModuleService("BestvPhoneAppAddress");
        String support_multiscreen = AuthenProxy.getInstance().getModuleService("SupportMultiScreen");
        if(TextUtils.isEmpty(support_multiscreen)) {
            MultiScreenDao localConfig = ConfigProxy.getInstance().getMultiscreenDetailConfig();
            if(localConfig != null && "1".equals(localConfig.supportMulti)) {
                phoneAppAddr = localConfig.phoneAppAddr;
            }
        }
        LogUtils.showLog(TAG, "[getDownloadUrlText] phoneAppAddr=" + phoneAppAddr);
        return phoneAppAddr;
    }

    public static String getBindText() {
        String userId = getOEMUserId();
        String params = getOEMParams();
        String bindText = null;
        // Without a user id there is nothing to bind, so null is returned even when params exist.
        // For example, id "u1-A" and params "usergroup=A$x&brand=BESTV&action=bind" give
        // "bindboxuid=u1-A&usergroup=A$x&brand=BESTV&action=bind".
        if(TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "[getBindText] userId=" + userId);
            bindText = null;
        }else {
            if(TextUtils.isEmpty(params)) {
                bindText = BIND_BOX_UID + userId;
            } else {
                bindText = BIND_BOX_UID + userId + CONCAT_CHAR + params;
            }
        }
        return bindText;
    }

    /**
     * 获取厂商用户id
     */
    public static String getOEMUserId() {
        String userId = null;
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        if(userProfile != null) {
            String orginuserId = userProfile.getUserID();
            // The operator id is the part of userGroup before the first $. For example, userID
            // "u1" with userGroup "A$x" gives "u1-A", and an empty userGroup leaves plain "u1".
            String operatorId = getUserGroupFirstPart(userProfile.getUserGroup());
            if (operatorId != null) {
                userId = orginuserId + "-" + operatorId;
            } else {
                userId = orginuserId;
            }
        }

        LogUtils.showLog(TAG, "[getOEMUserId] userId=" + userId);

        // Empty ids are turned into null, so callers only have to test for null.
        if(TextUtils.isEmpty(userId)) {
            userId = null;
        }

        return userId;
    }

    /**
     * 获取厂商参数
     */
    public static String getOEMParams() {
        // The result is empty when no profile is logged in, which makes getBindText emit the
        // bindboxuid pair alone. The full userGroup, including its $ parts, goes into usergroup=.
        String params = "";
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        StringBuilder builder = new StringBuilder();
        if(userProfile != null) {
            builder.append(PARAMA1).append(userProfile.getUserGroup()).append(CONCAT_CHAR)
                    .append("brand=BESTV").append(CONCAT_CHAR).append("action=bind");
        }
        params = builder.toString();

        return params;
    }

    /**
     * 获取userGroup中$第一块
     */
    private static String getUserGroupFirstPart(String userGroup) {
        String partStr = null;
        if(!TextUtils.isEmpty(userGroup)) {
            // split takes a regex, so $ has to be escaped. A leading $ gives an empty first part.
            // A string made only of $ splits to an empty array, which sends the whole string to
            // the else branch.
            String[] parts = userGroup.split("\\$");
            if(parts != null && parts.length >= 1) {
                partStr = parts[0];
            } else {
                partStr = userGroup;
            }
        }
        return partStr;
    }

    public static void saveBitmapFile(Bitmap bitmap, String filePathStr){
        File file = new File(filePathStr);
        // Any existing file is replaced rather than appended to.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Encodes the bitmap as a JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();  
        } catch (IOException e){
            e.printStackTrace();
            Log.d(TAG,"save Bitmap fail");
        }
          
    }

    public static Bitmap getLoacalBitmap(String url) {  
        try {  
            File fPath = new File(url);
            if (fPath.exists()) { 
                FileInputStream fs = new FileInputStream(url);  
                Bitmap bitmap  = BitmapFactory.decodeStream(fs);  
                fs.close();
                return bitmap;
            } else {
                Log.d(TAG,"getLoacalBitmap fail");
            }
        } catch (FileNotFoundException e){
            e.printStackTrace();  
        } catch (IOException e){
            e.printStackTrace();
        } 
        return null;  
    }

    /**
     * 构造二维码请求参数 JSON，scene 中的 OTT-GROUP / ott-group 缩写为 0G / 0g
     */
    public static String getQRCodeParams(String srcStr) {
        // For example, "OTT-GROUP-7" becomes "0G-7". The uppercase and lowercase forms are
        // replaced separately, so mixed case such as "Ott-Group" is left as is. A null input is
        // written into the JSON as the text null.
        if(srcStr != null) {
            srcStr = srcStr.replace("OTT-GROUP","0G");
            srcStr = srcStr.replace("ott-group","0g");
        }
        String params = "{\"path\":\"pages/index/index\",\"scene\":\"" + srcStr + "\",\"width\":430,\"auto_color\":true,"
                + "\"line_color\":{\"r\":\"0\",\"g\":\"0\",\"b\":\"0\"}}";
        return params;
    }
}
