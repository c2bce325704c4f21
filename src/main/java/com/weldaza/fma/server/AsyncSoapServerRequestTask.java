package com.weldaza.fma.server;

import android.os.AsyncTask;
import android.util.Log;

import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.constants.ApplicationConstants;
import com.weldaza.fma.model.BaseResponse;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Base of the SOAP requests: execute() posts the message built from the gym's credentials and the
 * param P to BASE_SOAP_SERVER_URI + the service path, and onPostExecute gets the parsed reply R.
 * An error of any kind is logged with the caller's tag and kept for getError(); the result is null.
 */
public abstract class AsyncSoapServerRequestTask<P, R extends BaseResponse> extends AsyncTask<Void, Void, R> {
    private final String tag;
    private final String servicePath;
    private final String soapAction;
    private final CredentialsManager credentialsManager;
    private final P param;
    private boolean throwExceptionIfNoSuccess = true;
    private Exception error;

    protected AsyncSoapServerRequestTask(final String tag, final String servicePath, final String soapAction,
                                         final CredentialsManager credentialsManager, final P param) {
        this.tag = tag;
        this.servicePath = servicePath;
        this.soapAction = soapAction;
        this.credentialsManager = credentialsManager;
        this.param = param;
    }

    protected abstract String buildSoapMessage(GymCredentials gymCredentials, P param);

    protected abstract R parseResponse(Reader responseReader) throws Exception;

    /** On by default: a response whose status is not success is an error. */
    public void setThrowExceptionIfNoSuccess(boolean throwExceptionIfNoSuccess) {
        this.throwExceptionIfNoSuccess = throwExceptionIfNoSuccess;
    }

    public Exception getError() {
        return error;
    }

    @Override
    protected R doInBackground(Void... params) {
        try {
            byte[] message = buildSoapMessage(credentialsManager.getGymCredentials(), param).getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationConstants.BASE_SOAP_SERVER_URI + servicePath).openConnection();
            try {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(message);
                }
                // An HTTP error status throws here.
                R response = parseResponse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                if (throwExceptionIfNoSuccess && !response.isSuccess()) {
                    throw new Exception("Status " + response.getStatus() + ": " + response.getMessage());
                }
                return response;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(tag, "Request to " + servicePath + " failed", e);
            error = e;
            return null;
        }
    }
}
