package server;

import com.alibaba.fastjson.JSONObject;

/**
 * One API of the stand-in server. What call returns is the reply's returnValue (ok=true); an
 * ApiError becomes ok=false with its text for the user.
 */
public interface Api {

    Object call(Session session, JSONObject params) throws ApiError;
}
