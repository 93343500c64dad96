/*
 * Logged-in upload request that sends one image through the "user.account.upload" method with
 * system code "62". Callers chain the setters to choose an image category and supply either a
 * ready file value or a filePath to compress. buildCmd maps the category to a size limit. When
 * file is empty, it fills file from ByteArrayUtil.compressImage(filePath, size) and then lets the
 * parent class build the command. If compression throws IOException, it returns a
 * DelayedFailureCommand with code -1 instead of the parent's command.
 */
package com.cytavel.bundlelibrary.imgupload.model.api;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.failure.DelayedFailureCommand;
import com.cytavel.bundlelibrary.business.command.ResultCallback;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.ByteArrayUtil;
import com.cytavel.corebundle.net.command.inter.Command;

import java.io.IOException;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class FileUploadApi extends MustLoginApiRequest<FileUploadResult> {

    /**
     * 故障
     */
    public static final int IMAGE_TYPE_FAULT = 1;
    /**
     * 头像
     */
    public static final int IMAGE_TYPE_AVATAR = 2;
    public static final int IMAGE_TYPE_FRONTCARNO = 3;
    /**
     * 手持
     */
    public static final int IMAGE_TYPE_HANDCARNO = 4;
    /**
     * 学生证正面
     */
    public static final int IMAGE_TYPE_STUDENT_FRONTCARNO = 5;
    /**
     * 学生证手持
     */
    public static final int IMAGE_TYPE_STUDENT_HANDCARNO = 6;
    /**
     * 问题车报修
     */
    public static final int IMAGE_TYPE_ABNORMAL_REPORT = 7;
    /**
     * 需要上传的图片
     */
    private String file;
    /**
     * 上传图片的类型
     */
    private int image;
    /**
     * 类型，默认1
     */
    private int type = 1;

    /**
     * 要压缩的文件路径
     */
    private String filePath;

    public FileUploadApi(String apiVersion) {
        // The method name is fixed and the version comes from the caller; every instance also gets
        // system code "62".
        super("user.account.upload", apiVersion);
        setSystemCode("62");
    }


    /**
     * Tells the base request which class the response data is read into.
     */
    @Override
    public Class<FileUploadResult> getDataClazz() {
        return FileUploadResult.class;
    }

    /**
     * Size arguments handed to compressImage; buildCmd picks one per image type.
     */
    private static final int FAULTSIZE = 800;
    private static final int AVATARSIZE = 400;//头像
    private static final int CARNOSIZE = 600;

    public FileUploadApi setFile(String file) {
        this.file = file;
        return this;
    }

    public FileUploadApi setImage(int image) {
        this.image = image;
        return this;
    }

    public FileUploadApi setType(int type) {
        this.type = type;
        return this;
    }

    public FileUploadApi setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public Command buildCmd(Context context, boolean showLoading, ResultCallback<FileUploadResult> callback) {
        // Example: image 7 maps to 600 and image 2 to 400. Any unlisted value, including the
        // default 0 when setImage was never called, also falls back to 400.
        int size;
        switch (image) {
            case IMAGE_TYPE_FAULT:
                size = FAULTSIZE;
                break;
            case IMAGE_TYPE_AVATAR:
                size = AVATARSIZE;
                break;
            case IMAGE_TYPE_FRONTCARNO:
            case IMAGE_TYPE_HANDCARNO:
            case IMAGE_TYPE_ABNORMAL_REPORT:
            case IMAGE_TYPE_STUDENT_FRONTCARNO:
            case IMAGE_TYPE_STUDENT_HANDCARNO:
                size = CARNOSIZE;
                break;
            default:
                size = AVATARSIZE;
                break;
        }

        try {
            // A non-empty file is kept as it is; filePath is compressed only when file is null or
            // empty.
            if (TextUtils.isEmpty(file)) {
                setFile(ByteArrayUtil.compressImage(filePath, size));
            } else {
                setFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Compression failure returns a failure command with code -1 and an empty message, so
            // the parent command is never built.
            return new DelayedFailureCommand(context, -1, "", callback);
        }
        // This must run after file is filled, because the branches above are what set it.
        return super.buildCmd(context, showLoading, callback);
    }
}
