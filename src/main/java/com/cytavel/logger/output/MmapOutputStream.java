package com.cytavel.logger.output;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class MmapOutputStream {

    static {
        // Loaded in the static initializer so every native method, including systemPageSize() used
        // by MmapLogRegistry's field initializer, is bound before first use.
        System.loadLibrary("cytavel_log_extension");
    }

    /**
     * 获取文件中记录的已写入内容的偏移量
     *
     * @param filePath 文件路径
     * @return 获取到的偏移量
     */
    public static native int getLogFileContentOffset(String filePath);

    /**
     * 获取当前系统的页宽
     *
     * @return int.
     */
    public static native int systemPageSize();

    /**
     * native堆中存储的SyncContext地址
     */
    public long mNativePtr;

    /**
     * mmap已映射的基地址
     */
    private long mBase;

    /**
     * mBase偏移的位置（当前正在写入到的地方）
     */
    private long mContentOffset;

    /**
     * 设定的能映射到的最大地址
     */
    private long mTotalSize;

    /**
     * 单元段大小 (该大小会根据系统的页宽进行调整)
     */
    private long unitSectionSize = 0;

    /**
     * 创建mmap 共享内存区域
     *
     * @param file         日志地址
     * @param base         映射的基地址偏移量
     * @param offset       内容相对基地址的偏移量
     * @param unitPageSize 单元段大小
     * @return native指针
     */
    private native long nativeCreate(String file, int base, int offset, int unitPageSize);

    /**
     * 销毁native中的映射
     *
     * @param ptr 映射在native的对应的地址
     */
    private native void nativeDestory(long ptr);

    /**
     * 新的段映射
     *
     * @param ptr             映射在native的对应的地址
     * @param base            新段映射的基地址偏移量
     * @param offsetInSection 内容在新段的偏移量
     * @param sizeInByte      新段的大小
     * @return result.
     */
    private native boolean newMmap(long ptr, int base, int offsetInSection, int sizeInByte);


    /**
     * 取消mmap映射
     *
     * @param ptr the sync context
     * @return result
     */
    private native boolean unMmap(long ptr);

    /**
     * 向记录映射数据
     *
     * @param ptr     映射在native的对应的地址
     * @param content 日志内容
     * @return 写入后的内容偏移量
     */
    private native long nativeAppendLog(long ptr, String content);

    static void nativeCallback(long ptr, int type) {
        Log.d("hellolog", "nativeCallback = " + ptr + ", type = " + type);
    }

    /**
     * 初始化
     *
     * @param filePath      日志文件路径
     * @param contentOffset 已写入内容的偏移量
     * @param unitSize      单元段大小
     */
    public void initMmap(String filePath, int contentOffset, int unitSize) {
        // Splits the offset into a unit-aligned base and a remainder. For example, 200000 with
        // unit 98304 gives base 196608, offset 3392 and a window ending at 294912.
        int fileOffset = contentOffset % unitSize;
        int fileContentBase = contentOffset - fileOffset;
        mNativePtr = nativeCreate(filePath, fileContentBase, fileOffset, unitSize);


        // Base, offset, window and unit size are set only when native creation returns a positive
        // pointer.
        if (mNativePtr > 0) {
            //初始化mmap成功后才设置基值和最大地址
            mBase = fileContentBase;
            mContentOffset = fileOffset;
            mTotalSize = fileContentBase + unitSize;
            //设置单元段大小
            unitSectionSize = unitSize;
        }
        Log.d("hellolog", "98304;" + "UNIT_FILE_SIZE = " + unitSize
                + ";native ptr = " + mNativePtr);
        Log.d("hellolog", "content base = " + fileContentBase
                + "; offset = " + contentOffset);
    }

    /**
     * 关闭mmap
     */
    public void mmapClose() {
        // Zeroing the pointer makes a second close a no-op, and later appends return
        // RESULT_REJECTED.
        if (mNativePtr != 0) {
            nativeDestory(mNativePtr);
            mNativePtr = 0;
        }
    }

    /**
     * 写入
     *
     * @param content 日志内容
     * @return 写入结果，见MmapLogRegistry中的RESULT_*常量
     */
    public int appendLog(String content) {
        if (mNativePtr == 0) {
            return MmapLogRegistry.RESULT_REJECTED;
        }
        if (TextUtils.isEmpty(content)) {
            return MmapLogRegistry.RESULT_REJECTED;
        }

        //是否映射超出段界限
        long newContentOffset = mBase + mContentOffset + content.getBytes(StandardCharsets.UTF_8).length * 2L;
        //日志文件大小上限5M
        long sizeOut = 5 * 1024 * 1024;
        // Checks twice the UTF-8 byte length against 5 MiB (5242880) counted from the start of the
        // file. Hitting the limit leaves the mapping and the offsets unchanged.
        if (newContentOffset >= sizeOut) {
            return MmapLogRegistry.RESULT_SIZE_LIMIT;
        }
        //是否需要新段再次映射
        if (newContentOffset >= mTotalSize) {
            // Crossing the window end remaps, and the old window is released first. If either step
            // fails, the pointer is zeroed, so every later append is rejected.
            boolean res = unMmap(mNativePtr);
            Log.d("hellolog", "mmap - reach max section, auto unmap, result = " + res);
            if (!res) {
                mmapClose();
                return MmapLogRegistry.RESULT_UNMAP_FAILED;
            }
            //新段中的偏移内容
            long newContentOffsetInSection = mContentOffset % unitSectionSize;
            //新的基地址base
            long newContentBase = mBase + (mContentOffset - newContentOffsetInSection);
            //更新成员内容
            mBase = newContentBase;
            // Rebases by whole units. For example, base 0, offset 150000 and unit 98304 give base
            // 98304 and offset 51696; the new window spans two units and ends at 294912.
            mContentOffset = newContentOffsetInSection;
            mTotalSize = mBase + unitSectionSize * 2;
            //再次映射，每段size为2倍单元段大小
            res = newMmap(mNativePtr, (int) newContentBase, (int) newContentOffsetInSection,
                    (int) unitSectionSize * 2);
            Log.d("hellolog", "mmap - reach max section, auto expand, result = " + res);
            if (!res) {
                mmapClose();
                return MmapLogRegistry.RESULT_EXPAND_FAILED;
            }

        }
        //在Native方法中对offset进行更新!
        mContentOffset = nativeAppendLog(mNativePtr, content);
        return MmapLogRegistry.RESULT_APPENDED;
    }
}
