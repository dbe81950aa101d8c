/*
 * Parses a Content-Range header value into its start offset and total length; parseConnection
 * fetches the header from a connection and delegates to parse.
 */
package com.lanreza.vidmate.host.download.task;

import com.base.common.core.utils.NumberUtils;

import java.net.HttpURLConnection;

/**
 * Class for "Content-Range: bytes 0-356575007/356575008" format
 */
public class ContentRange
{
    /**
     * Kept even when parsing fails, so toString() shows the rejected text.
     */
    String rawRange;
    public long rangeStart;
    public long totalLength;

    public ContentRange()
    {
        
    }

    public String toString()
    {
        return rawRange;
    }

    /**
     * Returns false only when "bytes ", "-" or "/" is missing. For example, "bytes
     * 1048576-2097151/5000000" gives rangeStart 1048576 and totalLength 5000000, and the end
     * offset is dropped.
     */
    public boolean parse(String range)
    {
        rawRange = range;

        int pos_Bytes = range.indexOf("bytes ");
        int pos_Dash = range.indexOf("-");
        int pos_Division = range.indexOf("/");

        if( pos_Bytes < 0 || pos_Dash < 0 || pos_Division < 0 )
        {
            return false;
        }
        
        rangeStart = NumberUtils.parseLong(range.substring(pos_Bytes + "bytes ".length(), pos_Dash), 0L);
        totalLength = NumberUtils.parseLong(range.substring(pos_Division + 1), 0L);
        
        return true;
    }

    public boolean parseConnection(HttpURLConnection connection)
    {
        String contentRange = connection.getHeaderField("Content-Range");
        if(contentRange == null)
        {
            return false;
        }

        return parse(contentRange);
    }
    
}
