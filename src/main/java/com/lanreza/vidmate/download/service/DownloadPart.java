package com.lanreza.vidmate.download.service;

import com.lanreza.vidmate.utils.StringScanner;

/**
 * One byte range of a download, fetched on its own connection: from start to end (both
 * included), with current the next byte to fetch. Saved as "[start,current,end]".
 */
public class DownloadPart {
    long start;
    long current;
    long end;

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isComplete() {
        return current > end;
    }

    boolean parse(StringScanner scanner) {
        try {
            scanner.next("[");
            start = Long.parseLong(scanner.next(","));
            current = Long.parseLong(scanner.next(","));
            end = Long.parseLong(scanner.next("]"));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "[" + start + "," + current + "," + end + "]";
    }
}
