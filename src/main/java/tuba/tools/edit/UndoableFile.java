package tuba.tools.edit;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import tuba.tools.HexEditorApplication;
import tuba.tools.StringIds;
import tuba.tools.files.EditorException;
import tuba.tools.files.HexUtils;
import tuba.tools.shell.FileMountInfo;
import tuba.tools.shell.RootHelper;

/**
 * This class provides random edition methods over a random access file, without trying to load file
 * to memory.
 */
public class UndoableFile implements Serializable {

    /**
     * Tag for log output.
     */
    public static final String TAG = UndoableFile.class.getSimpleName();

    /**
     * Set from another thread by requestStop() and polled between blocks by writeContent and
     * applyEdits; applyEdits and exportTo clear it before they start.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Octal permissions the file had before root set them to 666; restoreAccess puts them back and
     * then nulls this, so a second restore does nothing.
     */
    private String savedAccess = null;

    /**
     * Mount state as it was found before any remount to read-write; restoreAccess remounts with it
     * and then nulls it.
     */
    private FileMountInfo mountInfo = null;

    /**
     * True only while the search loop runs.
     */
    private boolean searching = false;

    /**
     * Path prefix of temporary copies of files that cannot be written directly
     */
    private static final String tempPrefix = HexEditorApplication.getAppContext().getFilesDir().getAbsolutePath() + "/tmp_";
    /**
     * This list contains all modifications that have been made.
     */
    private ArrayList edits;
    /**
     * This buffer contains a part of the file to avoid to read only one byte
     */
    private byte[] buffer;
    /**
     * This buffer offset is the absolute position in file which correspond
     * to the buffer first element
     */
    private long bufferOffset;
    /**
     * The last position in file
     */
    private long lastPosition;
    private File file;
    /**
     * Transient like raf, so after deserialization the listener has to be set again.
     */
    private transient ProgressListener progressListener;
    private boolean searchCancelled;
    /**
     * Read-only handle on the unedited file. It is not serialized; openFile reopens it when it is
     * null.
     */
    private transient RandomAccessFile raf;

    /**
     * If the file can't be read, root is used to remount it read-write and chmod it to 666, and
     * the previous state is kept for restoreAccess. If it is still unreadable the constructor
     * throws EditorException.
     */
    public UndoableFile(File file) throws IOException, EditorException {
        this.file = file;
        Context context = HexEditorApplication.getAppContext();
        try {
            RootHelper rootHelper = RootHelper.getInstance();
            if (!file.canRead()) {
                mountInfo = rootHelper.getMountPoint(context, file.getAbsolutePath());
                if (!mountInfo.isRw()) {
                    FileMountInfo rw = mountInfo.copy();
                    rw.setRw(true);
                    rootHelper.remount(context, rw);
                }
                savedAccess = rootHelper.getOctalFileAccess(context, file.getAbsolutePath());
                rootHelper.setOctalFileAccess(context, file.getAbsolutePath(), "666");
                if (!file.canRead()) {
                    throw new EditorException(file.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new EditorException(e);
        }
        bufferOffset = 0;
        // 400-byte read window over the original file; getByte slides it by half, 200 bytes.
        buffer = new byte[400];
        edits = new ArrayList();
        // Must come after the buffer and bufferOffset are set, because openFile fills the buffer.
        // It also sets lastPosition to length - 1, which is -1 for an empty file.
        raf = openFile();
    }

    /**
     * Writes the edited content from offset to the end into dest at the same positions, then sets
     * dest to the edited length. closeEdits only controls whether dest is created first. fillToEnd
     * copies backwards: when dest is the source file and bytes were inserted, each edited position
     * reads an original byte from a lower position, so a forward copy would overwrite bytes before
     * they are read.
     */
    private void writeContent(long offset, File dest, boolean closeEdits, boolean fillToEnd) throws EditorException {
        // Open.
        RandomAccessFile out = null;
        if (progressListener != null) {
            progressListener.onProgress(0);
        }

        Context context = HexEditorApplication.getAppContext();
        if (closeEdits) {
            // make sure the destination file exists
            try {
                dest.createNewFile();
            } catch (IOException e) {
                try {
                    RootHelper.getInstance().createNewFile(context, dest.getCanonicalPath());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    throw new EditorException(e1);
                }
            }
        }
        try {
            out = new RandomAccessFile(dest, "rw");
            // 2 MiB = 2,097,152 bytes per block.
            final int buffLength = 1024 * 1024 * 2;
            long bytesCopiedTotal = 0L;

            if (fillToEnd) {
                // copy blocks backwards, from the end down to offset
                long blockStart = lastPosition + 1 - buffLength;
                int blockLength = buffLength;
                // Bytes per percent of progress, clamped to 1 so content under 100 bytes doesn't
                // divide by zero.
                long size = ((lastPosition + 1) - offset) / 100;
                if (size <= 0) {
                    size = 1;
                }
                do {
                    // The lowest block is cut short so it starts exactly at offset. That also
                    // makes the loop condition end after it.
                    if (blockStart < offset) {
                        blockLength = (int) (blockLength - (offset - blockStart));
                        blockStart = offset;
                    }
                    byte[] currentBuff = new byte[blockLength];
                    // Loops because readBytes stops at the edge of any edit block and can return
                    // fewer bytes than asked.
                    for (int i = 0; i < blockLength; ) {
                        byte[] tmp = readBytes(blockStart + i, blockLength - i);
                        System.arraycopy(tmp, 0, currentBuff, i, tmp.length);
                        i += tmp.length;
                    }
                    out.seek(blockStart);
                    out.write(currentBuff);
                    blockStart -= blockLength;
                    if (progressListener != null) {
                        bytesCopiedTotal += buffLength;
                        progressListener.onProgress((int) (bytesCopiedTotal / size));
                    }
                } while (!stopRequested.get() && blockStart + blockLength > offset);
            } else {
                long size = ((lastPosition + 1) - offset) / 100;
                if (size <= 0) {
                    size = 1;
                }
                // A forward copy is used when nothing was inserted in place: each edited position
                // then reads from the same or a higher original position, so nothing is
                // overwritten before it is read.
                while (offset < lastPosition + 1) {
                    byte[] curBuff = readBytes(offset, buffLength);
                    out.seek(offset);
                    out.write(curBuff);
                    // Advances by the bytes actually returned, which can be fewer than buffLength
                    // at an edit boundary.
                    offset += curBuff.length;
                    bytesCopiedTotal += buffLength;
                    if (progressListener != null) {
                        progressListener.onProgress((int) (bytesCopiedTotal / size));
                    }
                    if (stopRequested.get()) {
                        break;
                    }
                }
            }

            // truncate
            if (out.length() != lastPosition + 1) {
                // After removals the file on disk is longer than the edited content, and the old
                // tail would otherwise remain. setLength also extends the file when the content
                // grew.
                out.setLength(lastPosition + 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new EditorException(e.getMessage());
        } finally {
            if (progressListener != null) {
                // always notify the listeners
                progressListener.onProgress(100);
            }
            // Closes the destination even when the copy failed or was stopped.
            HexUtils.closeQuietly(out);
        }
    }

    /**
     * Returns true at once if the file is already writable. Otherwise it remounts read-write,
     * creates the file if it is missing and chmods it to 666, recording the previous state in
     * mountInfo and savedAccess. Callers must later call restoreAccess.
     */
    private boolean ensureWritable(File file) throws EditorException {
        if (!file.canWrite()) {
            Context context = HexEditorApplication.getAppContext();
            try {
                RootHelper rootHelper = RootHelper.getInstance();
                mountInfo = rootHelper.getMountPoint(context, file.getAbsolutePath());
                if (!mountInfo.isRw()) {
                    FileMountInfo rw = mountInfo.copy();
                    rw.setRw(true);
                    rootHelper.remount(context, rw);
                }
                if (!file.exists()) {
                    rootHelper.createNewFile(context, file);
                }
                savedAccess = rootHelper.getOctalFileAccess(context, file.getAbsolutePath());
                rootHelper.setOctalFileAccess(context, file.getAbsolutePath(), "666");
            } catch (IOException e) {
                e.printStackTrace();
                throw new EditorException(e);
            }
            return file.canWrite();
        }
        return true;
    }

    /**
     * Permissions are restored before the remount, because chmod needs the mount to still be
     * read-write. Each field is nulled once it has been used, so repeated calls do nothing.
     */
    private void restoreAccess(File file) throws EditorException {
        Context context = HexEditorApplication.getAppContext();
        try {
            RootHelper rootHelper = RootHelper.getInstance();
            if (savedAccess != null) {
                rootHelper.setOctalFileAccess(context, file.getAbsolutePath(), savedAccess);
                savedAccess = null;
            }
            if (mountInfo != null) {
                rootHelper.remount(context, mountInfo);
                mountInfo = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new EditorException(e);
        }
    }

    /**
     * @return read only random access descriptor
     * @throws IOException
     */
    private RandomAccessFile openFile() throws IOException {
        // Opens only when there is no handle. lastPosition is taken from the physical length only
        // at that moment; close() also clears the edits, so the two stay consistent.
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
            lastPosition = raf.length() - 1;
            raf.seek(bufferOffset);
            raf.read(buffer);
        }
        return raf;
    }

    /**
     * Get a byte in file at given position
     *
     * @param position the position
     * @return the byte value
     */
    public synchronized final byte getByte(long position) {
        // Positions outside the edited content read as 0 instead of throwing.
        if (position < 0 || position > lastPosition) {
            return (byte) 0;
        }
        // Walks the edits from newest to oldest. Each step maps the position back to where it was
        // before that edit, until it is a position in the original file.
        if (edits.size() > 0) {
            PositionedBlock block;
            int size = edits.size() - 1;
            for (int i = size; i >= 0; i--) {
                block = (PositionedBlock) edits.get(i);
                try {
                    if (block instanceof AppendBlock) {
                        AppendBlock append = (AppendBlock) block;
                        if (HexUtils.isInRange(position, append.getStartPosition(), append.getEndPosition())) {
                            // Bytes inside an insertion come from its data. Positions after it
                            // move down by its length.
                            return append.data[(int) (position - append.getStartPosition())];
                        } else if (position > append.getEndPosition()) {
                            position -= append.getLength();
                        }
                    } else if (block instanceof RemoveBlock) {
                        RemoveBlock removeBlock = (RemoveBlock) block;
                        // Positions at or after a removal point were behind the removed range, so
                        // they move up by its length.
                        if (position >= removeBlock.getStartPosition()) {
                            position += removeBlock.getLength();
                        }
                    } else if (block instanceof ReplaceBlock) {
                        ReplaceBlock replace = (ReplaceBlock) block;
                        // A replacement returns its byte but never shifts positions.
                        if (HexUtils.isInRange(position, replace.getStartPosition(), replace.getEndPosition())) {
                            return replace.data[(int) (position - replace.getStartPosition())];
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.exit(0);
                }
            }
        }
        // Window refill. A jump far from the window starts the window at the position. A short
        // step back moves the window 200 bytes: with bufferOffset 1000 and position 900, the
        // window moves to 800 and the index is 100.
        int residual = buffer.length / 2;
        if (position >= bufferOffset + buffer.length) { // forward buffer needed
            if (position > bufferOffset + residual) {
                bufferOffset = position;
            } else {
                bufferOffset += residual;
            }
            try {
                RandomAccessFile raf = openFile();
                raf.seek(bufferOffset);
                // Zero-filled first, because read() near the end of the file returns fewer bytes
                // and would leave stale data in the tail.
                Arrays.fill(buffer, (byte) 0);
                raf.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (position < bufferOffset) { // backward buffer needed
            if (position < bufferOffset - residual) {
                bufferOffset = position;
            } else {
                bufferOffset -= residual;
            }
            if (bufferOffset < 0) {
                bufferOffset = 0;
            }
            try {

                RandomAccessFile raf = openFile();
                raf.seek(bufferOffset);
                Arrays.fill(buffer, (byte) 0);
                raf.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int idx = (int) (position - bufferOffset);
        if (idx >= buffer.length) {
            try {
                throw new IllegalStateException("Some shit happens, need to debug this : "
                        + "\nposition = " + position
                        + "\ncurrentFileOffset = " + bufferOffset
                        + "\nbuffer.length = " + buffer.length
                        + "\nfile.length = " + raf.length()
                        + "\nmaxPosition = " + lastPosition);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return buffer[idx];
    }

    /**
     * Search (forward or backward) the position of pattern occurrence
     *
     * @param startPosition where to start search
     * @param pattern       the byte pattern to found
     * @param backward      true to search backward, false to search forward
     * @return position of found occurrence or -1 if not found
     */
    public final long search(long startPosition, byte[] pattern, boolean backward) {
        // An empty pattern, a pattern longer than the content, or a start past the end gives -1
        // without scanning.
        int sampleLength = pattern.length;
        long length = lastPosition + 1;
        if (sampleLength == 0 || sampleLength > length || startPosition >= length) {
            return -1;
        }
        // Cleared on every call, so a cancel from an earlier search doesn't stop this one.
        searchCancelled = false;
        searching = true;
        while (!searchCancelled) {
            int i = 0;
            for (; i < sampleLength; i++) {
                // Goes through getByte, so matches are found in the edited content, not only in
                // the file on disk.
                if (searchCancelled || getByte(startPosition + i) != pattern[i]) {
                    break;
                }
                if (i == sampleLength - 1) {
                    searching = false;
                    return startPosition;
                }
            }
            if (!backward) {
                // Forward search stops once the next candidate would run past the end. With length
                // 10 and a 3-byte pattern, 7 is the last start tested.
                if (startPosition + sampleLength >= length) {
                    break;
                }
                startPosition++;
            } else {
                startPosition--;
                if (startPosition < 0) {
                    break;
                }
            }
        }
        searching = false;
        return -1;
    }

    /**
     * Close the underlying file, the list of modifications is not updated nor saved.
     */
    public final void close() {
        // Pending edits are discarded as well, and an IOException on close is ignored. A later
        // read reopens the file through openFile.
        try {
            if (raf != null) {
                raf.close();
                raf = null;
            }
            edits.clear();
        } catch (IOException e) {
        }
    }

    /**
     * Remove a range of bytes. The deleted block is added to the editing blocks".
     *
     * @param startPosition start position
     * @param endPosition   end position
     */
    public final void deleteRange(long startPosition, long endPosition) {
        // The current lastPosition is stored with the block. undo() restores the length by adding
        // the removed length back.
        RemoveBlock block = new RemoveBlock(startPosition, endPosition, lastPosition);
        edits.add(block);
        lastPosition -= block.getLength();
    }

    /**
     * Replace bytes starting at given position. The changes are added to the list of edits. The change is
     * makde by doing a copy and does not affect the original file.
     *
     * @param position the start position
     * @param buffer   the buffer
     */
    public final void overwriteBytes(long position, byte[] buffer) {
        // Replacements never shift other positions, but one that ends past the content extends it
        // to its end. The previous lastPosition is stored with the block.
        ReplaceBlock block = new ReplaceBlock(position, buffer, lastPosition);
        edits.add(block);
        if (block.getEndPosition() > lastPosition) {
            lastPosition = block.getEndPosition();
        }
    }

    /**
     * Copy all data to destination file. It's a full copy, it will take time for large file.
     *
     * @param dest Destination file
     * @throws EditorException
     */
    public final void exportTo(File dest) throws EditorException {
        // Full forward copy of the edited content from position 0. closeEdits = true creates dest
        // first, through root if a plain create fails. The state saved for this file is kept
        // aside, so dest's own state is restored to dest alone.
        Context context = HexEditorApplication.getAppContext();
        stopRequested.set(false);
        String fileAccess = savedAccess;
        FileMountInfo fileMount = mountInfo;
        savedAccess = null;
        mountInfo = null;
        try {
            if (!ensureWritable(dest)) {
                throw new EditorException(context.getString(StringIds.errorWriteAccess)
                        + ": " + dest.getAbsolutePath());
            }
            writeContent(0, dest, true, false);
        } finally {
            try {
                restoreAccess(dest);
            } finally {
                savedAccess = fileAccess;
                mountInfo = fileMount;
            }
        }
    }

    /**
     * Defines a progress listener to listen progression of long modification applications
     *
     * @param listener the listener
     */
    public final void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Read a sequence of bytes from given position (by applying pending modifications).
     *
     * @param startPosition The position
     * @param length        The length to read
     * @return The result bytes
     */
    public synchronized final byte[] readBytes(long startPosition, int length) {
        // Returns null for a start outside the content. The end is clamped to the content end, so
        // the result can be shorter than length.
        if (startPosition < 0 || startPosition > lastPosition) { // invalid offset
            return null;
        }
        long maxOffset = startPosition + length;
        if (maxOffset > lastPosition + 1) {
            maxOffset = lastPosition + 1;
        }
        // Maps the range through the edits from newest to oldest, as getByte does. If the start
        // falls inside inserted or replaced data, only bytes from that block are returned.
        // Otherwise the end is cut at the next edit block, so the raw file read never crosses an
        // edit. Example: with a replacement at 100..109, readBytes(90, 50) returns 10 bytes
        // (90..99). Callers must loop.
        if (edits.size() > 0) { // some pending edit exists
            PositionedBlock block;
            int size = edits.size() - 1;
            for (int i = size; i >= 0; i--) {
                block = (PositionedBlock) edits.get(i);
                if (block instanceof AppendBlock) {
                    AppendBlock append = (AppendBlock) block;
                    if (HexUtils.isInRange(startPosition, append.getStartPosition(), append.getEndPosition())) {
                        int blockOffset = (int) (startPosition - append.getStartPosition());
                        int lenFromBlock = append.data.length - blockOffset;
                        int realLen = lenFromBlock > maxOffset - startPosition ? (int) (maxOffset - startPosition) : lenFromBlock;
                        byte[] result = new byte[realLen];
                        System.arraycopy(append.data, blockOffset, result, 0, result.length);
                        return result;
                    } else if (startPosition > append.getEndPosition()) {
                        // The whole range lies after this insertion, so both ends move down by its
                        // length.
                        startPosition -= append.getLength();
                        maxOffset -= append.getLength();
                    } else if (HexUtils.isInRange(append.getStartPosition(), startPosition, startPosition + length - 1) && append.getStartPosition() < maxOffset) {
                        maxOffset = append.getStartPosition();
                    }
                } else if (block instanceof RemoveBlock) {
                    RemoveBlock removeBlock = (RemoveBlock) block;
                    if (startPosition >= removeBlock.getStartPosition()) {
                        // Both ends move up past the removed bytes, into original-file positions.
                        startPosition += removeBlock.getLength();
                        maxOffset += removeBlock.getLength();
                    } else if (HexUtils.isInRange(removeBlock.getStartPosition(), startPosition, startPosition + length - 1) && removeBlock.getStartPosition() < maxOffset) {
                        maxOffset = removeBlock.getStartPosition();
                    }
                } else if (block instanceof ReplaceBlock) {
                    ReplaceBlock replace = (ReplaceBlock) block;
                    if (HexUtils.isInRange(startPosition, replace.getStartPosition(), replace.getEndPosition())) {
                        int blockOffset = (int) (startPosition - replace.getStartPosition());
                        int lenFromBlock = replace.data.length - blockOffset;
                        int realLen = lenFromBlock > maxOffset - startPosition ? (int) (maxOffset - startPosition) : lenFromBlock;
                        byte[] result = new byte[realLen];
                        System.arraycopy(replace.data, blockOffset, result, 0, result.length);
                        return result;
                    } else if (HexUtils.isInRange(replace.getStartPosition(), startPosition, startPosition + length)
                            && replace.getStartPosition() < maxOffset) {
                        maxOffset = replace.getStartPosition();
                    }
                }
            }
        }
        // Size of the stretch that maps to unedited original bytes.
        int readSize = (int) (maxOffset - startPosition);
        byte[] result = new byte[readSize];
        try {
            RandomAccessFile raf = openFile();
            if (startPosition <= raf.length()) { // raf does not throw exception
                // when seek on
                // invalid position
                raf.seek(startPosition);
                // A short read near the end of the file leaves the rest of result as zeros.
                raf.read(result);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * Insert bytes at given position.
     *
     * @param position The position
     * @param bytes    The inserted memory buffer
     */
    public final void insertBytes(long position, byte[] bytes) {
        // The previous lastPosition is stored with the block for undo(). An insertion past the end
        // first sets lastPosition to position - 1. With lastPosition 99, inserting 4 bytes at 150
        // gives 149, then 153.
        AppendBlock block = new AppendBlock(position, bytes, lastPosition);
        edits.add(block);
        if (position > lastPosition) {
            lastPosition = position - 1;
        }
        lastPosition += block.getLength();
    }

    /**
     * Save pending edits to given file.
     *
     * @param dest The destination file
     * @throws EditorException
     */
    public final void saveEdits(File dest) throws EditorException {
        // Writes each block's toBytes() in edit order, oldest first. loadEdits replays them in the
        // same order.
        Context context = HexEditorApplication.getAppContext();
        RootHelper rootHelper = null;
        GZIPOutputStream gzipStream = null;
        // The state saved for this file is kept aside while dest's own is recorded and restored.
        String fileAccess = savedAccess;
        FileMountInfo fileMount = mountInfo;
        savedAccess = null;
        mountInfo = null;
        try {
            rootHelper = RootHelper.getInstance();
            if (!dest.canWrite() && !ensureWritable(dest)) {
                throw new EditorException(StringIds.errorWriteAccess);
            }
            gzipStream = new GZIPOutputStream(new FileOutputStream(dest));
            // The gzip stream is closed only in finally, and closing it writes the gzip trailer.
            for (Iterator iterator = edits.iterator(); iterator.hasNext(); ) {
                PositionedBlock block = (PositionedBlock) iterator.next();
                byte[] b = block.toBytes();
                gzipStream.write(b, 0, b.length);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new EditorException(StringIds.errorWriteAccess);
        } finally {
            try {
                // Puts back what ensureWritable changed on dest; nothing when dest was writable.
                if (rootHelper != null) {
                    restoreAccess(dest);
                }
            } finally {
                savedAccess = fileAccess;
                mountInfo = fileMount;
                HexUtils.closeQuietly(gzipStream);
            }
        }
    }

    /**
     * @return true if this file have been modified else false
     */
    public final boolean hasEdits() {
        return edits != null && !edits.isEmpty();
    }

    /**
     * Undo the last performed operation.
     */
    public final void undo() {
        // Only the length is rolled back here. An insertion or a replacement restores the
        // lastPosition stored in its footer, and a removal adds its length back.
        if (!edits.isEmpty()) {
            PositionedBlock lb = (PositionedBlock) edits.get(edits.size() - 1);
            if (lb instanceof AppendBlock || lb instanceof ReplaceBlock) {
                lastPosition = lb.getFooter();
            } else if (lb instanceof RemoveBlock) {
                lastPosition += lb.getLength();
            }
            if (edits.size() > 0) {
                edits.remove(edits.size() - 1);
            }
        }
    }

    /**
     * Load pending edits from given file.
     *
     * @param dest the file the edits are read from
     * @throws EditorException
     */
    public final void loadEdits(File dest) throws EditorException {
        // Replays the length changes into max, starting from the file's own length since the loaded
        // edits replace the pending ones, and checks every step. The current edits are replaced
        // only after the whole file has parsed, so an invalid file leaves them untouched.
        List retainedBlocks = new ArrayList();
        long max = file.length() - 1;
        FileInputStream in = null;
        DataInputStream dis = null;
        Context context = HexEditorApplication.getAppContext();
        try {
            in = new FileInputStream(dest);
            dis = new DataInputStream(new GZIPInputStream(in));
            // GZIPInputStream reports 0 available only after the end of the compressed data. A
            // record cut short ends in EOFException, which becomes an EditorException.
            while (dis.available() != 0) {
                // The tags must match the first byte each block's toBytes() writes.
                switch (dis.readByte()) {
                    case -15: { // inserted bytes
                        // DataInputStream keeps no buffer of its own, so this wrapper and dis read
                        // the same bytes in order.
                        DataInputStream blockStream = new DataInputStream(dis);
                        long position = blockStream.readLong();
                        int dataLength = blockStream.readInt();
                        // A negative length is rejected before any data is read.
                        if (dataLength < 0) {
                            throw new EditorException(context.getString(StringIds.errorInvalidEditsFile));
                        }
                        // Declared lengths come from the file. readBlockData grows its buffer only
                        // as bytes arrive, so a huge length in a short file ends in EOFException
                        // instead of a large allocation.
                        byte[] data = readBlockData(dis, dataLength);
                        long footer = blockStream.readLong();
                        AppendBlock tmpAppend = new AppendBlock(position, data, footer);
                        retainedBlocks.add(tmpAppend);
                        // Mirrors how insertBytes grows the length when it inserts past the end.
                        if (max < tmpAppend.getStartPosition()) {
                            max += tmpAppend.getStartPosition() - max - 1;
                        }
                        max += tmpAppend.getLength();
                        break;
                    }
                    case -13: { // replaced bytes
                        DataInputStream blockStream = new DataInputStream(dis);
                        long position = blockStream.readLong();
                        int dataLength = blockStream.readInt();
                        if (dataLength < 0) {
                            throw new EditorException(context.getString(StringIds.errorInvalidEditsFile));
                        }
                        byte[] data = readBlockData(dis, dataLength);
                        long footer = blockStream.readLong();
                        ReplaceBlock tmpReplace = new ReplaceBlock(position, data, footer);
                        // A replacement can only extend the length, up to its end position.
                        max = tmpReplace.getEndPosition() > max ? tmpReplace.getEndPosition() : max;
                        retainedBlocks.add(tmpReplace);
                        break;
                    }
                    case -14: { // removed range
                        DataInputStream blockStream = new DataInputStream(dis);
                        RemoveBlock tmpRemove = new RemoveBlock(blockStream.readLong(), blockStream.readLong(), blockStream.readLong());
                        // A removal that ends past the current content makes the whole file
                        // invalid.
                        if (max < tmpRemove.getEndPosition()) {
                            throw new EditorException(context.getString(StringIds.errorInvalidEditsFile));
                        }
                        retainedBlocks.add(tmpRemove);
                        max -= tmpRemove.getLength();
                        break;
                    }
                    default:
                        throw new EditorException(context.getString(StringIds.errorInvalidEditsFile));
                }
                // Any step that drives the length below zero (max is a last position, -1 when
                // empty) also rejects the file.
                if (max < -1) {
                    Exception e = new Exception();
                    e.printStackTrace();
                    throw new EditorException(context.getString(StringIds.errorInvalidEditsFile));
                }
            }
            edits.clear();
            edits.addAll(retainedBlocks);
            lastPosition = max;
        } catch (IOException e) {
            throw new EditorException(e.getMessage(), e);
        } finally {
            HexUtils.closeQuietly(dis);
            HexUtils.closeQuietly(in);
        }
    }

    /**
     * Read exactly length bytes of block data, growing the buffer only as data arrives.
     */
    private static byte[] readBlockData(DataInputStream in, int length) throws IOException {
        // Reads in chunks of at most 64 KiB. A length of 0 returns an empty array without reading.
        // For 200,000 bytes the chunks are 65,536 bytes each, with a shorter last one.
        int chunkSize = Math.min(length, 64 * 1024);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * @return the path of this file
     */
    public final String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * @return the length of this file with edits
     */
    public final long getLength() {
        // 0 for an empty file, since lastPosition is then -1.
        return lastPosition + 1;
    }

    /**
     * Modify file.
     *
     * @throws EditorException
     */
    public final void applyEdits() throws EditorException {
        // There are three paths: write in place if the file is or can be made writable, write a
        // temp copy and copy it over through root if only the mount is read-write, or fail. Access
        // is restored in every case.
        File tempFile = null;
        RandomAccessFile fileToSave = null;
        Context context = HexEditorApplication.getAppContext();
        if (edits.isEmpty()) {
            throw new EditorException(context.getString(StringIds.errorNoEdits));
        }
        stopRequested.set(false);
        try {
            if (ensureWritable(file)) {
                fileToSave = new RandomAccessFile(file, "rw");
                PositionedBlock block;
                // Smallest start among insertions and removals. Every byte before it keeps its
                // position.
                long maxOffset = Long.MAX_VALUE;
                boolean inserts = false, removes = false;
                Iterator iterator = edits.iterator();
                while (iterator.hasNext()) {
                    block = (PositionedBlock) iterator.next();
                    inserts |= block instanceof AppendBlock;
                    removes |= block instanceof RemoveBlock;
                    if (!(block instanceof ReplaceBlock)) {
                        long offset = block.getStartPosition();
                        if (offset < maxOffset) {
                            maxOffset = offset;
                        }
                    }
                }
                // With only replacements, each block is written in place in edit order, so later
                // ones win. The file is extended when a block ends past it.
                if (maxOffset == Long.MAX_VALUE) { // only replace
                    iterator = edits.iterator();
                    while (iterator.hasNext()) {
                        block = (PositionedBlock) iterator.next();
                        long targetSize = block.getEndPosition() + 1;
                        if (fileToSave.length() < targetSize) {
                            fileToSave.setLength(targetSize);
                        }
                        fileToSave.seek(block.getStartPosition());
                        ReplaceBlock rb = (ReplaceBlock) block;
                        fileToSave.write(rb.data);
                        if (stopRequested.get()) {
                            // The edit list is kept, as on the other paths.
                            return;
                        }
                    }
                } else {
                    Iterator iter = edits.iterator();
                    while (iter.hasNext()) {
                        block = (PositionedBlock) iter.next();
                        // replacements, or their parts, lying before the first insertion or
                        // removal are written in place, without shifting
                        if (block instanceof ReplaceBlock
                                && block.getStartPosition() < maxOffset) {
                            fileToSave.seek(block.getStartPosition());
                            fileToSave.write(((ReplaceBlock) block).data, 0,
                                    (int) (Math.min(block.getEndPosition() + 1, maxOffset) - block.getStartPosition()));
                            if (stopRequested.get()) {
                                // Returning on a stop keeps the edit list. Access is still
                                // restored in finally.
                                return;
                            }
                        }
                    }
                    // rewrite everything from the first insertion or removal,
                    // copying backwards when something was inserted
                    if (inserts && removes) {
                        // Positions move both ways, so no copy direction keeps unread source
                        // bytes intact: the content is written beside the file and copied over it.
                        tempFile = new File(file.getParentFile(), ".tmp_" + file.getName());
                        writeContent(0, tempFile, true, false);
                        if (!stopRequested.get()) {
                            RootHelper.getInstance().copy(context, tempFile.getPath(), file.getAbsolutePath());
                        }
                    } else {
                        // Reads come through the read-only raf and writes go through a separate
                        // handle on the same file. The direction of the copy is what keeps unread
                        // source bytes intact.
                        writeContent(maxOffset, file, false, inserts);
                    }
                    if (stopRequested.get()) {
                        return;
                    }
                }
                // The disk now matches the edited view, so lastPosition stays valid. The window is
                // refilled because its cached bytes are stale.
                edits.clear();
                RandomAccessFile raf = openFile();
                raf.seek(bufferOffset);
                raf.read(buffer);
            } else if (RootHelper.getInstance().getMountPoint(context, file.getAbsolutePath()).isRw()) {
                // no direct write access: write a temporary copy and copy it over the file
                String sTempPath = tempPrefix + file.getName();
                tempFile = new File(sTempPath);
                // exportTo writes into the app's files directory, and the root copy then replaces
                // the target.
                exportTo(tempFile);
                if (stopRequested.get()) {
                    return;
                }
                RootHelper.getInstance().copy(context, sTempPath, file.getAbsolutePath());
                tempFile.delete();
                // The disk now matches the edited view: the edits go and the file is reopened.
                close();
                openFile();
            } else {
                throw new EditorException(context.getString(StringIds.errorWriteAccess)
                        + " : " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new EditorException(context.getString(StringIds.errorSaveFailed)
                    + " : " + e.getMessage());
        } finally {
            HexUtils.closeQuietly(fileToSave);
            if (tempFile != null) {
                tempFile.delete();
            }
            // Runs even when the save failed or was stopped.
            restoreAccess(file);
        }
    }

    /**
     * Cancel search operations.
     */
    public final void cancelSearch() {
        // Meant to be called from another thread while search() runs. It is checked before each
        // byte comparison.
        this.searchCancelled = true;
    }

    /**
     * Stop apply changes operation.
     */
    public final void requestStop() {
        // Checked between blocks, so the current block still finishes.
        this.stopRequested.set(true);
    }

    /**
     * @return true if this ressource has unsaved data else false.
     */
    public final boolean hasUnsavedEdits() {
        // Same as hasEdits() without the null check.
        return edits.size() != 0;
    }

}
