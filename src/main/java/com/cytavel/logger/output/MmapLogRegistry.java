/*
 * Keeps one memory-mapped stream per file path and forwards appends to it, returning a RESULT_*
 * code. A path must be opened with openStream before appendLog, or appends are rejected;
 * closeStream unmaps the stream and forgets the path so a later openStream maps it anew.
 */
package com.cytavel.logger.output;

import java.util.HashMap;

public class MmapLogRegistry {

    public static final int RESULT_REJECTED = 1;
    public static final int RESULT_APPENDED = 2;
    public static final int RESULT_SIZE_LIMIT = 3;
    public static final int RESULT_UNMAP_FAILED = 4;
    public static final int RESULT_EXPAND_FAILED = 5;

    public static final MmapLogRegistry INSTANCE = new MmapLogRegistry();

    /**
     * 单元文件大小（98304向下对齐到系统页宽的整数倍）
     */
    private int unitFileSize = 98304;
    private HashMap<String, MmapOutputStream> streams = new HashMap<>();
    //系统页宽，即单个分页的大小
    private int pageSize = MmapOutputStream.systemPageSize();

    /**
     * MmapLogRegistry Construction.
     * 按系统页宽对齐单元文件大小
     */
    public MmapLogRegistry() {
        // Rounds down to a page multiple, e.g. with 65536-byte pages 98304 % 65536 = 32768 gives
        // 65536, while with 4096-byte pages it stays 98304.
        unitFileSize = (98304 - 98304 % pageSize);
    }

    /**
     * append日志
     *
     * @param fileName 文件名称
     * @param content  内容
     * @return int
     */
    public int appendLog(String fileName, String content) {
        MmapOutputStream stream = streams.get(fileName);
        // The stream's own result passes through; an unknown name alone yields RESULT_REJECTED
        // here.
        if (stream != null) {
            return stream.appendLog(content);
        }
        return RESULT_REJECTED;
    }

    /**
     * 打开mmap
     *
     * @param filePath      要写入文件的路径
     * @param contentOffset 已写入内容的偏移量
     */
    public MmapOutputStream openStream(String filePath, long contentOffset) {
        //map中包含了key，直接从map中取value返回
        if (streams.containsKey(filePath)) {
            return streams.get(filePath);
        }
        //map中没有对key的映射，new一个mmap的流进行初始化操作
        MmapOutputStream mos = new MmapOutputStream();
        // The offset is split into a unit-aligned base and remainder, e.g. 200000 with unit 98304
        // maps from 196608 with 3392 already written; the stream is stored even if native creation
        // returned 0, and its appends are then rejected.
        mos.initMmap(filePath, (int) contentOffset, unitFileSize);
        streams.put(filePath, mos);
        return mos;
    }

    /**
     * 流是否open
     *
     * @param filePath 文件名称
     * @return boolean
     */
    public boolean isOpen(String filePath) {
        return streams.containsKey(filePath);
    }

    /**
     * 判断写入内容后是否超出大小上限
     *
     * @param filePath    文件路径
     * @param currentSize 当前已写入的大小
     * @param content     日志内容
     * @return boolean
     */
    public boolean exceedsSectionLimit(String filePath, long currentSize, String content) {
        //流已打开时返回false
        if (streams.containsKey(filePath)) {
            // An open stream enforces its own 5 MB cap through RESULT_SIZE_LIMIT; otherwise e.g.
            // 5,000,000 + 100 chars × 2 = 5,000,200 stays under 5,242,880, giving false.
            return false;
        }
        //当前大小+内容长度的2倍达到5MB时返回true
        return currentSize + (long) content.length() * 2 >= 5 * 1024 * 1024;
    }

    /**
     * 关闭流
     */
    public void closeStream(String filePath) {
        //找到对应的流则关闭
        MmapOutputStream mos = streams.get(filePath);
        if (mos != null) {
            mos.mmapClose();
            //从集合中移除该流
            streams.remove(filePath);
        }
    }

    /**
     * 返回offset的值
     *
     * @param filePath 文件路径
     * @return long
     */
    public long getContentOffset(String filePath) {
        // Read through native code straight from the file, whether or not a stream is open here.
        return MmapOutputStream.getLogFileContentOffset(filePath);
    }
}
