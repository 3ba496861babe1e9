// Stand-in for the TakePhoto library's TakePhotoImpl (not served by Maven Central): starts the system
// gallery picker or camera from the fragment, copies the result into the app's cache dir, crops it
// to the asked aspect ratio (centred) and re-encodes it as a smaller JPEG when compression is on.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int PICK_FROM_GALLERY = 1001;
    private static final int PICK_FROM_CAPTURE = 1002;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri outPutUri;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // There is no gallery of its own here: pictures always come from the system picker.
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog flag is ignored in this stub, unlike the library, which shows a
        // progress dialog while it compresses when the flag is true.
        compressConfig = config;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        cropOptions = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        contextWrap.getFragment().startActivityForResult(intent, PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        contextWrap.getFragment().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        // The outPutUri argument is ignored in this stub, unlike the library, which writes the
        // cropped picture to that URI; here the crop overwrites the copy in the app's cache dir
        // instead.
        onPickFromGallery();
        cropOptions = options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File original = copyToCache(requestCode == PICK_FROM_CAPTURE ? outPutUri : data.getData());
            if (cropOptions != null) crop(original);
            TImage image = TImage.of(original.getPath());
            if (compressConfig != null) image.setCompressPath(compress(original).getPath());
            listener.takeSuccess(TResult.of(image));
        } catch (IOException e) {
            listener.takeFail(TResult.of(TImage.of(null)), e.getMessage());
        }
    }

    private File copyToCache(Uri uri) throws IOException {
        Context context = contextWrap.getActivity();
        File file = new File(context.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    /** Cuts the largest centred rectangle of the crop's aspect ratio, in place. */
    private void crop(File file) throws IOException {
        Bitmap bitmap = decode(file);
        int ax = cropOptions.getAspectX(), ay = cropOptions.getAspectY();
        int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * ax / ay);
        int h = w * ay / ax;
        write(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h), file, 100);
    }

    /** Lowers the JPEG quality until the file fits the Luban size limit (or the quality floor). */
    private File compress(File file) throws IOException {
        Bitmap bitmap = decode(file);
        File out = new File(file.getParent(), "compress_" + file.getName());
        int quality = 90;
        do {
            write(bitmap, out, quality);
            quality -= 10;
        } while (out.length() > compressConfig.getLubanOptions().getMaxSize() && quality > 10);
        return out;
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) throw new IOException("Not a picture: " + file);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
