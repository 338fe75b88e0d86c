package server;

import com.alibaba.fastjson.JSONObject;

/** One API of the stand-in server: what call returns is the reply's returnValue (ok=true). */
public interface Api {

    Object call(Session session, JSONObject params) throws ApiError;
}
