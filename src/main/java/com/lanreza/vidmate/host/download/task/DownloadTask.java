/*
 * Downloads one URL into a sibling ".temp" file and renames it to the target once its length
 * equals the known total size. download() repeats connect() until failure, cancellation or
 * completion. Each connect() requests a Range starting at the temp file's current length, so bytes
 * already on disk are not fetched again. After a valid 206 the task turns resumable and asks for
 * about one chunk per request. totalSize, resumable, retryCount and failed carry state between
 * attempts, and subclasses get the outcome through the abstract callbacks.
 */
package com.lanreza.vidmate.host.download.task;

import com.lanreza.vidmate.host.LogUtil;
import com.lanreza.vidmate.host.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.base.common.core.utils.UrlUtils;

public abstract class DownloadTask
{
    /**
     * Replaced by the Location target on a 301 or 302.
     */
    URL url;
    private File targetFile = null;
    private File tempFile = null;
    
    
    boolean cancelled = false;
    boolean failed = false; // set once the retries are exhausted
    Exception lastException;
    /**
     * Counts every recorded error of the task. download() does not reset it, so each maxFailTimes
     * limit applies to this running total.
     */
    int retryCount = 0;
    int responseCode = 0;

    HttpURLConnection connection = null;
    InputStream inputStream;
    FileOutputStream outputStream;
    /**
     * 1 MiB (1048576 bytes) per ranged request once resumable.
     */
    int chunkSize = 1 * 1024 * 1024;//1M
    /**
     * 0 until known. Set from Content-Length on a 200, from the Content-Range total on a 206, or
     * from the temp file length at end of stream or on a 416.
     */
    long totalSize;
    boolean resumable = false;

    /**
     * Counted only while resumable, per connection.
     */
    long bytesRead = 0;
    int errorCode = -1;

    public DownloadTask(String urlString, String filePath)
    {
        try {

            url = new URL(urlString);
            targetFile = new File(filePath);
            tempFile = new File(filePath + ".temp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getUrl()
    {
        if(url != null)
        {
            return url.toString();
        }
        
        return "";
    }

    String getTargetPath()
    {
        if(targetFile != null)
        {
            return targetFile.getAbsolutePath();
        }
        
        return "";
    }

    String getErrorMessage()
    {
        if(lastException != null)
        {
            return lastException.getMessage();
        }
        
        return "";
    }

    /**
     * Runs on the calling thread: onStart, then at most one of onFinished or onFailed; a cancel
     * ends the loop with neither.
     */
    void download()
    {
        onStart();
        failed = false;

        if(targetFile != null && targetFile.exists())
        {
            onFinished();
            return;
        }

        while(!failed && !cancelled)
        {
            try {


                // Append mode puts the new range after the existing bytes; connect() writes to
                // this stream and may truncate it.
                outputStream = new FileOutputStream(tempFile, true);
                connect();

            } catch (Exception e) {
                recordError(-9009, e, 1);
            }
            
            // Needed because connect() may return without closing anything, e.g. after a full
            // chunk.
            release();

            if (failed)
            {
                break;
            }

            //已经下载完毕,重命名文件,回调finish
            if (totalSize > 0 && totalSize == tempFile.length())
            {
                // Example: a total of 5000000 and a 5000000-byte temp file finish here; a shorter
                // file loops for the next range.
                tempFile.renameTo(targetFile);
                onFinished();

                break;
            }
        }

        if (failed)
        {
            onFailed();
        }
    }
    
    /**
     * With limit 5 the sixth recorded error of the task sets failed; with limit 1, the second.
     */
    void recordError(int errorCode, Exception ex, int maxFailTimes)
    {
        this.errorCode = errorCode;
        lastException = ex;
        
        retryCount++;
        if(retryCount > maxFailTimes)
        {
            failed = true;
        }
    }
    
    private void connect() 
    {
        LogUtil.logDebug("ouyc-silent", "download start");

        responseCode = 0;
        int contentLength = 0;


        try {

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(60 * 1000);
            connection.setConnectTimeout(60 * 1000);
            // Redirects are handled by the 301/302 branch below.
            connection.setInstanceFollowRedirects(false);

            if (connection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) connection).setSSLSocketFactory(SslSocketFactories.getSocketFactory());
            }

            //分片范围
            long rangeStart = tempFile.length();
            // Example: resumable, 2097152 bytes on disk, total 2500000. The end 3145728 is capped,
            // sending bytes=2097152-2500000. Before the task is resumable, an unknown total (0 or
            // less) gives the open form bytes=N-.
            long rangeEnd = totalSize;

            if (resumable) {
                rangeEnd = rangeStart + chunkSize;
                if (rangeEnd >= totalSize) {
                    rangeEnd = totalSize;
                }
            }

            if(rangeEnd > 0)
            {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
                onLog("bytes=" + rangeStart + "-" + rangeEnd);
            }
            else {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
                onLog("bytes=" + rangeStart + "-");
            }


            responseCode = connection.getResponseCode();
            contentLength = connection.getContentLength();

            onLog("retCode:" + responseCode);

            // Throws IOException for a 4xx or 5xx status, which the first catch handles.
            inputStream = connection.getInputStream();

            // No error is recorded, so download() retries at the new address.
            if (responseCode == 302 || responseCode == 301)
            {
                String loc = connection.getHeaderField("Location");
                loc = UrlUtils.normalizeUrl(loc);
                url = new URL(loc);
                onLog("302 to:" + loc);
                release();
                return;
            }


        } catch (IOException e) 
        {
            onLog(e.getClass().getSimpleName() + "\n" + e.getMessage());
            
            try
            {
                // If this also fails, responseCode stays 0 from the reset above and the network
                // checks decide.
                responseCode = connection.getResponseCode();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            
            // 416 example: 3000000 bytes on disk makes totalSize 3000000, which equals the file
            // length, so download() renames and finishes.
            if(responseCode == 401)
            {
                //401权限验证问题,停止下载
                recordError(-9003, e, 1);
            }
            else if(responseCode == 416)
            {
                //请求分片有误 直接认为下载完毕
                totalSize = tempFile.length();
            }
            else if(!NetworkUtil.isNetworkAvailable())
            {
                //网络不可见
                recordError(-9001, e, 5);
            }
            else
            {
                //网络异常
                recordError(-9004, e, 5);
            }

            release();
            return;

        } 
        catch (Exception e)
        {
            onLog(e.getClass().getSimpleName() + "\n" + e.getMessage());
            //网络异常
            recordError(-9001, e, 5);
            release();
            return;
        }
        
        

        // A 200 answers a Range request with the whole body, so totalSize becomes Content-Length
        // and any partial temp content is cut to zero.
        if(responseCode == HttpURLConnection.HTTP_OK) //200
        {
            totalSize = contentLength;
            if (tempFile.length() > 0)
            {
                try {
                    outputStream.getChannel().truncate(0);
                } catch (IOException e) {
                    recordError(-9010, e, 1);
                    release();
                    return;
                }
            }

        } else if(responseCode == HttpURLConnection.HTTP_PARTIAL) //206
        {
            // Accepted only if the header parses, its total matches totalSize (adopted when
            // unknown) and its start equals the temp file length.
            ContentRange contentRange = new ContentRange();

            if(!contentRange.parseConnection(connection))
            {
                //Some formatting errors
                recordError(-2063, new Exception("Content-Range format error:" + contentRange.toString()), 1);
                release();
                return;
            }

            if(totalSize <= 0 && contentRange.totalLength != 0)
            {
                //total size not known yet
                totalSize = contentRange.totalLength;
            }

            if(contentRange.totalLength != totalSize)
            {
                //The Content-Range total length mismatch
                recordError(-2061, new Exception("2061"), 3);
                release();
                return;
            }

            if(contentRange.rangeStart != tempFile.length())
            {
                //The Content-Range mismatch your request Range
                recordError(-2062, new Exception("2062"), 3);
                release();
                return;
            }

            resumable = true;
        }
        else
        {
            //http error code, negated
            recordError(-responseCode, new Exception(""), 5);
            release();
            return;
        }

            byte[] bytesBuf = new byte[bufferSize];
            int n;
            bytesRead = 0;

            while (true) {
                try {
                    if (resumable) {
                        // Ends the attempt after a chunk. Any overshoot past chunkSize is already
                        // written, and the next Range starts at the new file length.
                        if (bytesRead >= chunkSize) 
                        {
                            return;
                        }
                    }


                    n = inputStream.read(bytesBuf);

                    if (resumable) {
                        bytesRead += n;
                    }
                } 
                catch (IOException e) 
                {
                    onLog(e.getClass().getSimpleName() + "\n" + e.getMessage());
                    recordError(-9007, e, 10);
                    release();
                    return;
                }

                // End of stream; an unknown total becomes the file length, so download() sees the
                // file as complete.
                if (n <= 0) 
                {
                    if (totalSize <= 0)
                    {
                        totalSize = tempFile.length();
                    }
                    break;
                }
                else if(cancelled || failed)
                {
                    break;
                }

                try {
                    outputStream.write(bytesBuf, 0, n);

                    onLog("cur:" + totalSize + "-" + tempFile.length() + "(" + (totalSize > 0 ? tempFile.length() * 100 / totalSize : 0) + ")");
                    onProgress(totalSize, tempFile.length());
                } 
                catch (IOException e)

                {
                    // Text containing "No space left" gives -9011; other write errors give -9010.
                    String msg = e.toString();

                    if (msg.indexOf("No space left") >= 0 || msg.indexOf("No space left") >= 0) {
                        recordError(-9011, e, 1);
                    } else {
                        recordError(-9010, e, 1);
                    }

                    release();
                    return;
                }
            }

        release();
    }
    
    /**
     * Nulls the fields so a repeated call does nothing; close errors are printed.
     */
    private void release()
    {
        if (connection != null) 
        {
            connection.disconnect();
        }
        connection = null;

        try 
        {
            if (inputStream != null) 
            {
                inputStream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (outputStream != null) 
            {
                outputStream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        inputStream = null;
        outputStream = null;
    }

    public File getTempFile()
    {
        return tempFile;
    }
    
    
    private int bufferSize = 1024 * 8;


    
    /**
     * onStart runs before the existing-target check and onProgress after each write with total
     * then current bytes; onLog does nothing unless overridden.
     */
    abstract void onStart();
    abstract void onProgress(long totalSize, long curSize);
    void onLog(String msg){};
    abstract void onFinished();
    abstract void onFailed();





}
