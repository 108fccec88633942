/*
 * Sends HTTP DELETE requests that may carry a body through the Apache HttpClient and returns the
 * status code with the response text. delete does the blocking work: it copies the headers onto an
 * HttpDeleteWithBody, attaches a UTF-8 body when one is given, and reads the response, unzipping
 * it when gzip was requested and the data looks compressed. deleteAsync runs delete on an
 * AsyncTask and passes the result, the URI and a caller token to a DeleteListener.
 * getJsonRequestHeaders supplies a lazily built header map for JSON bodies.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import org.apache.commons.io.IOUtils;
import unnamed.StringUtils;

public class HttpDeleteWithBodyHelper
{
    /**
     * Created on the first call to getJsonRequestHeaders and then shared by every caller.
     */
    private static HashMap<String, String> mJsonHeaders;

    /**
     * Receives the status code and body text of an asynchronous delete, with its URI and the token
     * passed to deleteAsync.
     */
    public interface DeleteListener
    {
        void deleteResponse(int code, String content, URI requestUri, Object token);
    }

    /**
     * The status code and body text of a delete.
     */
    public static class ResultObject
    {
        public final int statusCode;
        public final String content;

        public ResultObject(int statusCode, String content)
        {
            this.statusCode = statusCode;
            this.content = content;
        }
    }

    /**
     * Apache's HttpDelete cannot hold an entity, so this class extends the entity-enclosing base
     * and reports DELETE as its method, which lets a delete carry a body.
     */
    public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase
    {
        public final static String METHOD_NAME = "DELETE";

        public HttpDeleteWithBody(final URI uri){
            super();
            setURI(uri);
        }

        public HttpDeleteWithBody(){
            super();
        }

        public HttpDeleteWithBody(final String uri){
            super();
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod(){
            return METHOD_NAME;
        }
    }

    /**
     * Blocks on the network, so it must not run on Android's main thread; deleteAsync wraps it for
     * that reason. responseCode stays -1 if execute fails. Failures come back in the returned
     * content rather than as exceptions: "-1" for I/O or protocol errors and "-1, Exception" for
     * anything else.
     */
    public static ResultObject delete(HttpClient client, URI url, Map<String, String> headers, String body, Object timeoutError)
    {
        int responseCode = -1;
        String returnValue = null;
        boolean acceptGZipEncoding = false;
        HttpDeleteWithBody request = new HttpDeleteWithBody(url);

        for (String key : headers.keySet())
        {
            String headerValue = headers.get(key);

            request.setHeader(key, headerValue);

            // Decompression is switched on only by a header whose name contains "Accept-Encoding"
            // and whose value contains "gzip"; otherwise EntityUtils reads the body as text.
            if (key.contains("Accept-Encoding") && headerValue.contains("gzip"))
            {
                acceptGZipEncoding = true;
            }
        }

        ByteArrayOutputStream decompressedOutputStream;
        GZIPInputStream gzipInputStream = null;

        try
        {
            // A null or empty body is left off, so the request goes out with no entity.
            if (body != null && !body.equals(""))
            {
                request.setEntity(new StringEntity(body, "UTF-8"));
            }

            HttpResponse response = client.execute(request);

            responseCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();

            if (entity == null)
            {
                // A response with no entity returns -1 and "-1", even though a status code was
                // received.
                return new ResultObject(-1, "-1");
            }

            if (acceptGZipEncoding)
            {
                InputStream inputStream = entity.getContent();
                // The whole body is buffered first so its first byte can be checked and the data
                // then replayed from memory.
                byte[] sourceData = IOUtils.toByteArray(inputStream);

                // 0x1f is the first byte of the gzip magic number
                if (sourceData.length > 2 && sourceData[0] == (byte) 0x1f)
                {
                    // Decompresses in 8192-byte chunks until read returns -1.
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(sourceData);
                    gzipInputStream = new GZIPInputStream(byteInputStream);
                    decompressedOutputStream = new ByteArrayOutputStream();

                    int size;
                    final int BUFFER_SIZE = 8192;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((size = (gzipInputStream).read(buffer, 0, buffer.length)) != -1)
                    {
                        decompressedOutputStream.write(buffer, 0, size);
                    }
                }
                else
                {
                    // Data that does not start like gzip is copied into a string unchanged,
                    // decoded with the platform default charset.
                    StringWriter decompressedInputStream = new StringWriter();
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(sourceData);

                    IOUtils.copy(byteInputStream, decompressedInputStream);
                    returnValue = decompressedInputStream.toString();
                    // Leaving this null tells the code below not to overwrite returnValue.
                    decompressedOutputStream = null;
                }

                if (inputStream != null)
                {
                    inputStream.close();
                }
                // ByteArrayOutputStream.close has no effect, so toString still returns the data
                // afterwards.
                if (decompressedOutputStream != null)
                {
                    decompressedOutputStream.close();
                }
                if (gzipInputStream != null)
                {
                    gzipInputStream.close();
                }

                if (decompressedOutputStream != null)
                {
                    // toString decodes the unzipped bytes with the platform default charset.
                    returnValue = decompressedOutputStream.toString();
                }
            }
            else
            {
                returnValue = EntityUtils.toString(entity);
            }
        }
        catch (ClientProtocolException e)
        {
            e.getMessage();
            returnValue = "-1";
        }
        catch (IOException e)
        {
            e.getMessage();
            returnValue = "-1";
        }
        catch (Exception e)
        {
            e.getMessage();
            returnValue = "-1, Exception";

        }

        // StringUtils.normalize is applied to every result, including the "-1" error markers.
        return new ResultObject(responseCode, StringUtils.normalize(returnValue));
    }

    /**
     * doInBackground runs delete off the main thread, and onPostExecute calls the listener back on
     * it; timeoutError reaches the listener as its token argument.
     */
    public static void deleteAsync(final HttpClient client, final URI url, final Map<String, String> headers, final String body, final Object timeoutError, final DeleteListener listener)
    {
        new AsyncTask<Void, Void, ResultObject>()
        {
            @Override
            protected ResultObject doInBackground(Void... Void)
            {
                return delete(client, url, headers, body, timeoutError);
            }

            @Override
            protected void onPostExecute(ResultObject resultObject)
            {
                listener.deleteResponse(resultObject.statusCode, resultObject.content, url, timeoutError);
            }
        }.execute();
    }

    /**
     * Every call after the first returns the same mutable map, so a header that one caller adds is
     * seen by all later callers.
     */
    public static HashMap<String, String> getJsonRequestHeaders()
    {
        if (mJsonHeaders == null)
        {
            mJsonHeaders = new HashMap<>();
            mJsonHeaders.put("Content-Type", "application/json; charset=utf-8");
        }

        return mJsonHeaders;
    }
}
