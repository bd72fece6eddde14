/*
 * Writes and reads raw bytes, serialized objects, UTF-8 text and JPEG bitmaps. Some methods use
 * the app's private storage through the held Context; others use folder paths built with File,
 * creating the folder on write. The class also lists, renames and recursively deletes files, and
 * reads asset text. Each method opens its own streams and closes them in finally blocks, so calls
 * need no order and share only the Context.
 */
package com.brinoren.sfs.tenant.module.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinoren.sfs.libcommon.util.BLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Used only by the methods that go through private storage (openFileOutput, openFileInput,
     * deleteFile); getAseetFileContents takes its own Context instead.
     */
    Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    //--------------------------------------------------------------------------------
    // プライベートファイルへの出力
    //--------------------------------------------------------------------------------
    /**
     * プライベートなバイナリファイルに出力する.
     *
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合
     * @throws IOException           ファイルへの書き込みに失敗した場合
     */
    public void privateBinaryFileOutput(String fileName, byte[] binaryData) throws IOException {
        OutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing content. Android rejects a name that contains a
            // path separator here.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(binaryData);
            // The flush is needed because only the underlying stream is closed below; without it,
            // bytes still held in the BufferedOutputStream would never reach the file.
            bos.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Decodes the bytes into a Bitmap and re-encodes them as JPEG at quality 100 into
     * folderName/fileName, overwriting any existing file.
     */
    public void privateJpegFileOutput(String folderName, String fileName, byte[] binaryData) throws IOException {
        OutputStream out = null;
        try {
            File folder = new File(folderName);
            if (!folder.exists()) {
                // The result of mkdirs is not checked; if the folder still does not exist, the
                // FileOutputStream constructor throws FileNotFoundException.
                folder.mkdirs();
            }

            File sdBufferFile = new File(folder, fileName);
            out = new FileOutputStream(sdBufferFile);

            // binaryData must hold an image format that BitmapFactory can decode, because
            // decodeByteArray returns null for anything else.
            Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * プライベートなバイナリファイルに出力する.
     *
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合.
     * @throws IOException           ファイルへの書き込みに失敗した場合.
     */
    public void privateBinaryFileOutput(
            String folderName, String fileName, byte[] binaryData) throws IOException {
        // Same as the private-storage overload, but the target is the folderName/fileName path,
        // with the folder created first if absent.
        OutputStream out = null;
        try {
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File sdBufferFile = new File(folder, fileName);
            out = new FileOutputStream(sdBufferFile);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(binaryData);
            bos.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it. The file at folderName/fileName is
     * truncated as soon as the stream opens.
     */
    public OutputStream binaryFileOutputStream(String folderName, String fileName) throws IOException {
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File sdBufferFile = new File(folder, fileName);
        return new FileOutputStream(sdBufferFile);
    }

    /**
     * プライベートなJava Object形式のデータをバイナリファイルに保存する。
     *
     * @param fileName プライベートファイル名
     * @param object   Serializable Objectデータ
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合。
     * @throws IOException           ファイルへの書き込みに失敗した場合。
     */
    public void privateObjectFileOutput(String fileName, Object object) throws IOException {
        // The object graph must be Serializable, or writeObject throws NotSerializableException.
        // The previous file content is replaced.
        OutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * プライベートなテキストファイルを作成する。
     */
    public void privateTextFileOutput(String folderName, String fileName, String text) throws IOException {
        // Writes the text as UTF-8 to folderName/fileName, replacing the file. Closing the
        // PrintWriter first closes the whole chain, so the two later close calls act on streams
        // that are already closed.
        OutputStream os = null;
        OutputStreamWriter osw = null;
        PrintWriter writer = null;
        try {
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File htmlFile = new File(folder, fileName);
            os = new FileOutputStream(htmlFile);
            osw = new OutputStreamWriter(os, "UTF-8");
            writer = new PrintWriter(osw);
            writer.print(text);

        } finally {
            if (writer != null) {
                writer.close();
            }
            if (osw != null) {
                osw.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }


    //--------------------------------------------------------------------------------
    // プライベートファイルの読み込み
    //--------------------------------------------------------------------------------
    /**
     * プライベートなバイナリファイルを読み込み、バイナリデータを返す.
     *
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合.
     * @throws IOException           ファイルの読み込みに失敗した場合.
     */
    public byte[] privateBinaryFileInput(String filename) throws IOException {
        // filename is an absolute or working-directory path opened with FileInputStream, not a
        // name in private storage.
        InputStream in = null;
        ByteArrayOutputStream bao = null;
        try {
            in = new FileInputStream(filename);
            BufferedInputStream bis = new BufferedInputStream(in);
            bao = new ByteArrayOutputStream();
            File file = new File(filename);
            // The array is sized from the file length at this moment and the int cast limits it to
            // files under 2 GB. If the file shrinks before reading, trailing zeros remain; if it
            // grows, the extra bytes are not read.
            byte[] bytedata = new byte[(int) file.length()];
            // 配列が埋まるまで続きの位置へ読み込む
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop advances offset until the array
            // is full or EOF; e.g. a 1000-byte file read as 600 then 400 ends with offset 1000.
            while (offset < bytedata.length
                    && (read = bis.read(bytedata, offset, bytedata.length - offset)) != -1) {
                offset += read;
            }
            return bytedata;
        } finally {
            if (in != null) {
                in.close();
            }
            if (bao != null) {
                bao.close();
            }
        }
    }


    /**
     * プライベートなBitmap形式の画像データを読み込む.
     *
     * @return 読み込んだBitmap
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合.
     * @throws IOException           ファイルの読み込みに失敗した場合.
     */
    public Bitmap privateJpegFileInput(
            String folderName, String filename, int reqWidth) throws IOException {
        // Decodes in two passes: the first reads only the image size, the second decodes a
        // subsampled RGB_565 bitmap whose longer side, measured against reqWidth, is reduced by a
        // power of two.
        InputStream in = null;
        try {
            File imageFile = new File(folderName, filename);
            in = new FileInputStream(imageFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth/outHeight and returns no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            // サイズ取得で読み進めたストリームを開き直す
            in.close();
            in = new FileInputStream(imageFile);

            // Both sides are compared with reqWidth. E.g. 1000x800 with reqWidth 300 gives scaleW
            // 4 and scaleH 3, so scale is 4. A reqWidth of 0 throws ArithmeticException.
            int scaleW = options.outWidth / reqWidth + 1;
            int scaleH = options.outHeight / reqWidth + 1;
            int scale = Math.max(scaleW, scaleH);

            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel and drops alpha, which JPEG images do not carry
            // anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Leaves inSampleSize at the largest power of two not above scale; for scale 4 it sets
            // 2 and then 4, giving a 250x200 result from 1000x800. When scale is below 2 the loop
            // does not run and the image decodes at full size.
            for (int i = 2; i <= scale; i *= 2) {
                options.inSampleSize = i;
            }

            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Same sizing rule as the overload above, but decodeFile opens the path on each call, so no
     * stream has to be reopened. With inJustDecodeBounds false, the image decodes at full size.
     * decodeFile returns null for a missing or undecodable file instead of throwing.
     */
    public Bitmap privateJpegFileInput(String filePath, boolean inJustDecodeBounds, int reqSize) throws IOException {
        Bitmap bm = null;

        try {
            if (inJustDecodeBounds) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                int scaleW = options.outWidth / reqSize + 1;
                int scaleH = options.outHeight / reqSize + 1;
                int scale = Math.max(scaleW, scaleH);

                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                for (int i = 2; i <= scale; i *= 2) {
                    options.inSampleSize = i;
                }

                bm = BitmapFactory.decodeFile(filePath, options);
            } else {
                bm = BitmapFactory.decodeFile(filePath);
            }
        } finally {

        }

        return bm;
    }

    /**
     * プライベートなバイナリファイルを読み込み、バイナリデータを返す.
     *
     * @throws FileNotFoundException プライベートなファイルのopenに失敗した場合.
     * @throws IOException           ファイルの読み込みに失敗した場合.
     */
    public byte[] privateBinaryFileInput(
            String folderName, String filename) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            File sdBufferFile = new File(folderName, filename);
            is = new FileInputStream(sdBufferFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            // Reads in 256 KB chunks until EOF, so the result does not depend on the file length
            // reported up front.
            byte[] buffer = new byte[1024 * 256];
            int fileLen;
            while ((fileLen = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, fileLen);
            }
            return baos.toByteArray();
        } finally {
            if (is != null) {
                is.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * Bitmap形式の画像データから、バイナリデータを生成する。
     *
     * @return バイナリデータ
     * @throws IOException ファイルへの書き込みに失敗した場合。
     */
    public byte[] jpegBinaryOutput(Bitmap bitmap) throws IOException {
        // Compresses at JPEG quality 100. Closing a ByteArrayOutputStream has no effect, so the
        // returned bytes stay valid.
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return os.toByteArray();

        } finally {
            if (os != null) {
                os.close();
            }
        }

    }

    /**
     * プライベートなJava Objectファイルを読み込む。
     *
     * @param filename プライベートファイル名
     * @return Objectデータ
     * @throws IOException           ファイルの読み込みに失敗した場合。
     */
    public Object privateObjectFileInput(String filename) throws IOException {
        // Returns null when the private file does not exist or its class cannot be loaded. Other
        // IOExceptions, including a corrupt stream, propagate to the caller.
        InputStream in = null;
        try {
            in = context.openFileInput(filename);
            ObjectInputStream ois = new ObjectInputStream(in);
            return ois.readObject();

        } catch (FileNotFoundException e) {
            BLog.d("DownloadService", "%s is not exist", filename);
        } catch (ClassNotFoundException e) {
            BLog.d("DownloadService", "%s is not exist", filename);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return null;
    }

    /**
     * プライベートなテキストファイルを読み込み、見つからなかった場合は空文字を返す。
     */
    public String privateTextFileInput(String fileName) throws IOException {
        // fileName is a full path, not a private-storage name. readLine strips line terminators,
        // so lines are joined with no separator; e.g. "a\nb" reads as "ab".
        String text;
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        InputStreamReader is = null;
        FileInputStream in = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return sb.toString();
            }
            in = new FileInputStream(file);
            is = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(is);
            while ((text = reader.readLine()) != null) {
                sb.append(text);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return sb.toString();
    }


    /**
     * プライベートファイルの削除
     *
     * @param fileName プライベートファイル名
     */
    public void privateDeleteFile(String fileName) {
        // Removes only a file in the Context's private storage; whether the delete succeeded is
        // not reported.
        context.deleteFile(fileName);
    }

    /**
     * プライベートファイルのファイル一覧を取得
     */
    public String[] privateFileList(String path) {

        List<String> resultList = new ArrayList<String>();
        File lib = new File(path);
        String[] fileList;
        // list returns null when path is not a readable directory, and that case yields an empty
        // array.
        if (lib.list() == null) {
            return new String[0];
        } else {
            fileList = lib.list();
        }
        for (String fileName : fileList) {
            // Skips names ending in "_thumbnail" or "_info" and the exact name "tmp"; e.g.
            // "abc_thumbnail" is dropped and "abc" is kept.
            if (fileName.endsWith("_thumbnail") || fileName.endsWith("_info") || fileName.equals("tmp")) {
                continue;
            }
            resultList.add(fileName);
        }

        String[] list = resultList.toArray(new String[resultList.size()]);
        return list;
    }

    /*----------------------------------------------------------------------------------------------
        フォルダリネーム
     *---------------------------------------------------------------------------------------------*/
    public void renameFolder(String orgFolderPath, String dstfolderPath) {
        File orgFolder = new File(orgFolderPath);
        File dstFolder = new File(dstfolderPath);
        // renameTo reports failure only through its boolean, which is ignored here, so a failed
        // rename is silent.
        orgFolder.renameTo(dstFolder);
    }

    /**
     * ファイル・ディレクトリの削除
     **/
    public void deleteFile(File file) {
        // ファイル・ディレクトリ存在しない場合、何もしない
        if (!file.exists()) {
            return;
        }

        // ファイルの場合、そのままファイル削除
        if (file.isFile()) {
            // Deletion of a plain file is attempted once and its result is not checked.
            file.delete();
        } else if (file.isDirectory()) {
            // ディレクトリの場合、再帰呼び出し
            File[] files = file.listFiles();
            // Children are removed first because File.delete cannot remove a directory that still
            // has entries.
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }

            // 配下のファイル削除後、自分自身のディレクトリを削除
            file.delete();
        }
    }

    /**
     * アセットフォルダ内のファイルを読み込む
     */
    public String getAseetFileContents(Context context, String fileName) {
        // Lines of the asset are read in the platform default charset and joined with no
        // separator. On an IOException, whatever was read so far, possibly "", is returned.
        String contents = "";
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            inputStream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = reader.readLine()) != null) {
                contents += line;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return contents;

    }
}
