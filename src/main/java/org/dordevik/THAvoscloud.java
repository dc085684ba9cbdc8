/*
 * Bridges a cocos2d-x game to the AVOS cloud. Most request methods post work to avos_handler, run
 * a cloud query or save in the background, turn the resulting AVObjects into JSON text and hand it
 * to native code on the GL thread through JNISendGameMessageProxy. Replies carry the caller's
 * gameLogic and msgID, and msgID + 1 (or msgID + 2 in uploadMyScore) marks other outcomes.
 * Serialization and BuildDataBaseInCloud both read the class definitions kept in dataClassInfo, so
 * RegisterClass must be called for a class before its objects can be returned as JSON. onCreate
 * must run first: it stores the instance that getJavaObject returns and initializes the cloud SDK.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.signature.Base64Encoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

//==============================================================================
//
//THAvoscloud
//推乐云SDK-AV
//==============================================================================
public class THAvoscloud implements JNIInterface{
    /**
     * Set by onCreate; getJavaObject returns null until then, and a later onCreate replaces it
     * with the newer instance.
     */
    private static THAvoscloud _javaObject = null;
    //数据库结构信息
    private List<String> dataClassInfo = new ArrayList<String>();
    /**
     * These two values are passed to AVOSCloud.initialize in onCreate and select the cloud
     * application that every query below goes to.
     */
    private String avos_appID  = "YOUR_AVOS_APP_ID";
    private String avos_appKey = "YOUR_AVOS_APP_KEY";
    private Activity _mainActivity = null;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so every
     * Runnable posted below runs on that thread; constructing it on a thread without a Looper
     * throws.
     */
    private Handler avos_handler = new Handler();
    
    public static Object getJavaObject() {
        return _javaObject;
    }
    //IMPLEMENT JNI-INTERFACE BEGIN
    @Override
    public void onCreate(Activity _activity) {
        // The static instance and activity are stored before AVOSCloud.initialize, which receives
        // the activity as its context.
        _javaObject = this;
        _mainActivity = _activity;
        //推乐云初始化
        AVOSCloud.initialize(_mainActivity, avos_appID, avos_appKey);
    }
    
    /**
     * The remaining lifecycle hooks are required by JNIInterface and do nothing here.
     */
    @Override
    public void onResume() {
    }
    
    @Override
    public void onPause(){
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void onClose() {
        
    }
    
    @Override
    public String getName() {
        return "Avoscloud";
    }
    //IMPLEMENT JNI-INTERFACE END
    //==========================================================================
    //将AVOSObject序列化为json字符串
    //只序列化配置表中注册过的key，如果AVObject的类未在配置表中注册，则抛出异常
    //序列化方法是将AVObject中的对象统一序列化为一个字符串
    public String AVObjectToJsonString(AVObject o)throws Exception{
        // The key set is read once, then checked for each registered field below.
        Set<String> allKeys = o.keySet();
        // Matching is by prefix, so a Rank object also matches a definition registered as
        // "Ranks:..." if that one comes first in the list.
        for(String info : dataClassInfo){
            if(!info.startsWith(o.getClassName()))continue;
            
            JSONObject jObj = new JSONObject();
            //分解信息
            String[] kvs = info.split(":|,| |\t|;|=");
            // Colon, comma, space, tab, semicolon and equals all separate tokens:
            // "Ranks:int:coin;int:level" gives [Ranks, int, coin, int, level], so kvs[0] is the
            // class name and i steps over type/name pairs. Two separators in a row yield an empty
            // token that shifts the pairing, and a trailing type with no name makes kvs[i+1] run
            // past the array and throw.
            for(int i=1;i<kvs.length;i+=2){
                String _type = kvs[i];
                String _name = kvs[i+1];
                // A registered field the object lacks is skipped rather than written as null.
                if(!allKeys.contains(_name) )continue;
                // Only "int" is matched case-sensitively; every other type name is compared
                // ignoring case, and an unrecognised type produces no output.
                if( _type.equals("int") ){
                    jObj.put(_name, o.getInt(_name));
                }
                else if( _type.equalsIgnoreCase("byte[]") ){
                    byte[] b = o.getBytes(_name);
                    String s = Base64Encoder.encode(b);
                    jObj.put(_name, s);
                }
                else if( _type.equalsIgnoreCase("float")){
                    // float fields are read through getDouble, so they appear in the JSON as
                    // doubles.
                    jObj.put(_name, o.getDouble(_name));
                }
                else if( _type.equalsIgnoreCase("double")){
                    jObj.put(_name, o.getDouble(_name));
                }
                else if( _type.equalsIgnoreCase("long")){
                    jObj.put(_name, o.getLong(_name));
                }
                else if( _type.equalsIgnoreCase("bool")){
                    jObj.put(_name, o.getBoolean(_name));
                }
                else if( _type.equalsIgnoreCase("boolean")){
                    jObj.put(_name, o.getBoolean(_name));
                }
                else if( _type.equalsIgnoreCase("string") ){
                    jObj.put(_name, o.getString(_name));
                }
                else if( _type.equalsIgnoreCase("date")){
                    // Dates are written as milliseconds since the epoch.
                    jObj.put(_name, o.getDate(_name).getTime());
                }
                else if( _type.equalsIgnoreCase("avfile")){
                    AVFile f = o.getAVFile(_name);
                    // A file field expands into four keys: its URL under the field name, plus
                    // name.Size, name.Name and name.objectId, e.g. icon, icon.Size, icon.Name,
                    // icon.objectId.
                    jObj.put(_name, f.getUrl());
                    jObj.put(_name+".Size"      , f.getSize());
                    jObj.put(_name+".Name"      , f.getName());
                    jObj.put(_name+".objectId"  , f.getObjectId());
                }
                else if( _type.equalsIgnoreCase("avobject")){
                    AVObject _o = o.getAVObject(_name);
                    // A pointer field is written as the referenced object's id, both under the
                    // bare name and under name.objectId.
                    jObj.put(_name,_o.getObjectId());
                    jObj.put(_name+".objectId",_o.getObjectId());
                }
            }
            // These three bookkeeping keys are added for every object whether registered or not;
            // the update time goes under the literal key updateAt.
            jObj.put("updateAt", o.getUpdatedAt().getTime());
            jObj.put("createdAt", o.getCreatedAt().getTime());
            jObj.put("objectId", o.getObjectId() );
            
            // Returns on the first matching definition, so later definitions for the same class
            // are never consulted.
            return jObj.toString();
        }
        // Reached when no registered definition matches; every caller in this class turns it into
        // an error or "[]" reply.
        throw new Exception("AVObjectToJsonString:class not found");
    }
    //==========================================================================
    //将AVOSObjectList序列化为json字符串
    //只序列化配置表中注册过的key，如果AVObject的类未在配置表中注册，则抛出异常
    //序列化方法是将AVObject中的对象统一序列化为一个字符串
    public String AVObjectToJsonString(List<AVObject> oArray)throws Exception{
        // Builds the JSON array by concatenation: an empty list gives "[]", and a comma goes
        // before every element after the first. An exception from any element aborts the whole
        // list.
        String s = "[";
        int count = 0;
        for(AVObject o : oArray){
            if(count!=0)s+=",";
            s+= AVObjectToJsonString(o);
            count++;
        }
        s+="]";
        return s;
    }
    //==========================================================================
    /**
     * 注册云中的数据表结构定义，供序列化以及BuildDataBaseInCloud使用
     * @param ClassDefineExpression 云数据库表的结构定义
     */
    public void RegisterClass(String ClassDefineExpression){
        // Definitions are appended without de-duplication; serialization uses the earliest match,
        // while BuildDataBaseInCloud processes every entry, duplicates included.
        dataClassInfo.add(ClassDefineExpression);
    }
    //==========================================================================
    //在云中创建表结构
    //示例
    //RegisterClass("Ranks:int:coin;int:level");
    //BuildDataBaseInCloud();
    public void BuildDataBaseInCloud()throws Exception{
        // Each registered definition yields one throwaway object whose sample values make the
        // cloud create typed columns. save() and delete() are the blocking calls, so this method
        // waits for two network round trips per definition, and a failure propagates to the
        // caller.
        for(String s : dataClassInfo){
        
            //种植表结构
            //Ranks:int:coin;int:score;string:name;int:time;
            String[] kvs = s.split(":|,| |\t|;|=");
            //kvs[0]为表名称
            AVObject avobject = new AVObject( kvs[0] ); //先创建一个实例
            // Same type/name pairing as in AVObjectToJsonString, with the same requirement that
            // every type is followed by a name.
            for(int i=1;i<kvs.length;i+=2){
                String _type = kvs[i];
                String _name = kvs[i+1];
               
                // The sample values only fix each column's type: int 1, long 1000000, float and
                // double 0.1, string "hello", booleans true, an empty byte array, the current date
                // and a small in-memory file.
                if( _type.equals("int") ){
                    avobject.put(_name, 1);
                }
                else if( _type.equalsIgnoreCase("byte[]") ){
                    avobject.put(_name, new byte[0]);
                }
                else if( _type.equalsIgnoreCase("float")){
                    avobject.put(_name, 0.1);
                }
                else if( _type.equalsIgnoreCase("double")){
                    avobject.put(_name, 0.1);
                }
                else if( _type.equalsIgnoreCase("long")){
                    avobject.put(_name, 1000000);
                }
                else if( _type.equalsIgnoreCase("bool")){
                    avobject.put(_name, true);
                }
                else if( _type.equalsIgnoreCase("boolean")){
                    avobject.put(_name, true);
                }
                else if( _type.equalsIgnoreCase("string") ){
                    avobject.put(_name, "hello");
                }
                else if( _type.equalsIgnoreCase("date")){
                    avobject.put(_name, new Date() );
                }
                else if( _type.equalsIgnoreCase("avfile")){
                    AVFile f = new AVFile("test_file", "hello world".getBytes());
                    avobject.put(_name ,f);
                }
                else if( _type.equalsIgnoreCase("avobject")){
                    avobject.put(_name,null);
                }
            }
            //保存到云，以在后台建立各字段的类型
            avobject.save();
            //删除示例对象，只保留后台的表结构
            avobject.delete();
        }
    }
    //==========================================================================
    
    //==========================================================================
    private class SendGameMessageRunnable implements Runnable {
        /**
         * Carries the three reply values from whichever thread produced them to the GL thread.
         */
        public String gameLogic;
        public int msgID;
        public String param;
        @Override
        public void run() {
            // Logs every reply just before it is handed to native code.
            Log.d("TTT0", gameLogic+":"+param);
            THAvoscloud.JNISendGameMessage(gameLogic,msgID,param);
        }
    }
    
    /**
     * Every reply in this class goes through here, so JNISendGameMessage is reached on the
     * cocos2d-x GL thread rather than on the handler or callback thread.
     */
    void JNISendGameMessageProxy(String gameLogic, int msgID, String param) {
        SendGameMessageRunnable r = new SendGameMessageRunnable();
        r.gameLogic = gameLogic;
        r.msgID = msgID;
        r.param = param;
        // Only queued for the GL thread; this method returns before the native call runs.
        Cocos2dxHelper.runOnGLThread(r);
    }
    
    /**
     * Implemented in native code; receives the game logic tag, the reply id and JSON or error
     * text.
     */
    public static native void JNISendGameMessage(String gameLogic, int msgID, String param);
    //==========================================================================
    
    //==========================================================================
    //上传自己的成绩
    //param
    //{
    //  "name":"玩家名称"
    //  "imei":"玩家手机身份识别号"
    //  "score":"玩家成绩"
    //  "coin":"玩家金币"
    //  "time":"玩家耗时"
    //  "life":"玩家生命值"
    //}
    //msgID      成功上传，返回新记录
    //msgID + 1  出错
    //msgID + 2  未超过记录的旧成绩，返回旧记录
    public void uploadMyScore(final String gameLogic,final int msgID,final String userInfoJson){
        // Serializing the reply record requires "Ranks" to have been registered with
        // RegisterClass. Otherwise AVObjectToJsonString throws and the game gets msgID + 1.
        avos_handler.post(new Runnable() {
            @Override
            public void run() {
                String _name;
                String _imei;
                int _score;
                int _coin;
                double _time;
                int _life;
                
                try {
                    // A missing or non-numeric field aborts before the cloud is touched, replying
                    // msgID + 1. org.json getInt and getDouble also accept numeric strings, as in
                    // the sample param above.
                    JSONObject json = new JSONObject(userInfoJson);
                    _name = json.getString("name");
                    _imei = json.getString("imei");
                    _score = json.getInt("score");
                    _time = json.getDouble("time");
                    _life = json.getInt("life");
                    _coin = json.getInt("coin");
                } catch (JSONException e) {
                    e.printStackTrace();
                    THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"param json string error!");
                    return;
                }
                
                //查询成绩
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                // Records are keyed by imei; if several match, only the first returned one is read
                // and updated.
                query.whereEqualTo("imei", _imei);
                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> avObjects, AVException error) {
                        if (error == null) {
                            // -1 stands for no stored score, so a new player's non-negative score
                            // always passes the >= test below.
                            int _hiscore = -1;
                            AVObject _r;
                            if (avObjects.size() > 0) {
                                _r = avObjects.get(0);
                                _hiscore = _r.getInt("score");
                            } else {
                                // A fresh unsaved Ranks object is used when the imei has no record
                                // yet; saving it below creates the record.
                                _r = new AVObject("Ranks");
                            }
                            final AVObject _record = _r;
                            // Ties count as improvements: with 120 stored, a new 120 updates the
                            // record, while a new 100 returns the stored record under msgID + 2.
                            if (_score >= _hiscore) {
                                //更新成绩
                                _record.put("name", _name);
                                _record.put("imei", _imei);
                                _record.put("score", _score);
                                _record.put("time", _time);
                                _record.put("life", _life);
                                _record.put("coin", _coin);
                                _record.saveInBackground(new SaveCallback() {
                                    public void done(AVException error) {
                                        if (error == null) {
                                            try {
                                                // Serializes the record as it stands after the save,
                                                // including its objectId and timestamps.
                                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,
                                                        THAvoscloud.this.AVObjectToJsonString(_record)
                                                        );
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"json error!");
                                            }
                                        } else {
                                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"save error2!");
                                        }
                                    }
                                });
                            } else {
                                //返回旧成绩
                                try {
                                    // Returns the unchanged stored record, so the game can show
                                    // the previous best.
                                    THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 2,
                                            THAvoscloud.this.AVObjectToJsonString(_record)
                                            );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"json error!");
                                }
                            }
                        } else {
                            // A failed lookup replies "save error1!" and a failed save "save
                            // error2!", so the text tells the two failures apart.
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"save error1!");
                        }
                    }
                });
            }
        });
    }
    
    //==========================================================================
    //获取积分榜
    //param
    //count 取排行榜的数量
    //msgID      当前的消息ID号
    //msgID + 1  出错
    public void getRankInfo(final String gameLogic,final int msgID,int count){
        // The anonymous Runnable has its own count field, filled by init before posting, because
        // the count parameter is not final; inside run the field shadows the parameter.
        avos_handler.post(new Runnable() {int count;
            @Override
            public void run() {
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                // Highest score first, at most count records.
                query.orderByDescending("score");
                query.setLimit(count);
                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> avObjects, AVException error) {
                        if (error == null) {
                            try {
                                // Replies with a JSON array in rank order; serialization needs
                                // Ranks to be registered, otherwise the reply is msgID + 1.
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,THAvoscloud.this.AVObjectToJsonString(avObjects));
                            } catch (Exception e) {
                                e.printStackTrace();
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"json error!");
                            }
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"find error");
                        }
                    }
                });
            }
            // Copies the argument into the field and returns this, so building, initializing and
            // posting the Runnable fit in one expression.
            Runnable init(int _count) {
                count = _count;
                return this;
            }
        }.init(count));
    }
    
    //==========================================================================
    //成绩排名查询
    //param
    //score 查询指定分数的排名，rank = n + 1，即n个人超越了自己的成绩，那么自己的排名为n + 1
    //msgID      当前的消息ID号
    //msgID + 1  出错
    //"{\"rank\":" + n + 1 +"}"
    public void getRankByScore(final String gameLogic,final int msgID,int score){
        // Same init pattern as getRankInfo carries score into the Runnable.
        avos_handler.post(new Runnable() {int score;
            @Override
            public void run() {
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                // Strictly greater, so ties share a rank: with stored scores 300, 200, 200, 100,
                // querying 200 counts one record and replies rank 2, and querying 50 counts four
                // and replies rank 5.
                query.whereGreaterThan("score", score);
                query.countInBackground(new CountCallback() {
                    public void done(int count, AVException error) {
                        if (error == null) {
                            //rank = count + 1
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("rank", count + 1);
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,ret.toString());
                            } catch (JSONException e) {
                            }
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"count error");
                        }
                    }
                });
            }
            Runnable init(int _score) {
                score = _score;
                return this;
            }
        }.init(score));
    }
    
    //==========================================================================
    //上传自己的点击次数
    //param
    //{
    //  "name":"玩家名称"
    //  "imei":"玩家手机身份识别号"
    //  "tapCount":"玩家点击次数"
    //}
    //msgID      当前的消息ID号
    //msgID + 1  出错
    public void uploadMyTapScore(final String gameLogic,final int msgID,final String userInfoJson){
        // Unlike uploadMyScore there is no comparison: the tap count is written unconditionally,
        // even when it is lower than the stored one.
        avos_handler.post(new Runnable() {
            @Override
            public void run() {
                String _name;
                String _imei;
                int _score;
                
                try {
                    JSONObject json = new JSONObject(userInfoJson);
                    _name = json.getString("name");
                    _imei = json.getString("imei");
                    _score = json.getInt("tapCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                    THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"param json string error!");
                    return;
                }
                
                //查询成绩
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                // Shares Ranks records with uploadMyScore through the imei key, so a player's
                // score and tap count sit on one record.
                query.whereEqualTo("imei", _imei);
                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> avObjects, AVException error) {
                        if (error == null) {
                            AVObject _r;
                            if (avObjects.size() > 0) {
                                _r = avObjects.get(0);
                            } else {
                                // A record created here carries only name, imei and tapCount;
                                // score fields stay absent, and serialization skips absent keys.
                                _r = new AVObject("Ranks");
                            }
                            final AVObject _record = _r;
                            //保存计数
                            _record.put("name", _name);//这里更新名称，即使上一次查询是通过imei获得
                            _record.put("imei", _imei);//这里更新imei，即使上一次查询是通过imei获得
                            _record.put("tapCount", _score);
                            _record.saveInBackground(new SaveCallback() {
                                public void done(AVException error) {
                                    if (error == null) {
                                        try {
                                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,
                                                    THAvoscloud.this.AVObjectToJsonString(_record)
                                                    );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"json error!");
                                        }
                                    } else {
                                        THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"save error2!");
                                    }
                                }
                            });
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"save error1!");
                        }
                    }
                });
            }
        });
    }
    
    //==========================================================================
    //获取点击榜
    //param
    //count 取排行榜的数量
    //msgID      当前的消息ID号
    //msgID + 1  出错
    public void getTapRankInfo(final String gameLogic,final int msgID,int count){
        // Same as getRankInfo, but ordered by tapCount.
        avos_handler.post(new Runnable() {int count;
            @Override
            public void run() {
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                query.orderByDescending("tapCount");
                query.setLimit(count);
                Log.d("##1a", "java:getTapRankInfo()" );
                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> avObjects, AVException error) {
                        if (error == null) {
                            try {
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,THAvoscloud.this.AVObjectToJsonString(avObjects));
                            } catch (Exception e) {
                                e.printStackTrace();
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"json error!");
                            }
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"find error");
                        }
                    }
                });
            }
            Runnable init(int _count) {
                count = _count;
                return this;
            }
        }.init(count));
    }
    //==========================================================================
    //成绩排名查询
    //param
    //score 查询指定点击次数的排名，rank = n + 1，即n个人超越了自己的成绩，那么自己的排名为n + 1
    //msgID      当前的消息ID号
    //msgID + 1  出错
    //"{\"rank\":" + n + 1 +"}"
    public void getTapRankByScore(final String gameLogic,final int msgID,int score){
        avos_handler.post(new Runnable() {int score;
            @Override
            public void run() {
                AVQuery<AVObject> query = new AVQuery<AVObject>("Ranks");
                // Ranks as in getRankByScore, with tapCount in place of score.
                query.whereGreaterThan("tapCount", score);
                query.countInBackground(new CountCallback() {
                    public void done(int count, AVException error) {
                        if (error == null) {
                            //rank = count + 1
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("rank", count + 1);
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,ret.toString());
                            } catch (JSONException e) {
                            }
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID + 1,"count error");
                        }
                    }
                });
            }
            Runnable init(int _score) {
                score = _score;
                return this;
            }
        }.init(score));
    }
    
    //==========================================================================
    //获取需要下载的文件包的列表
    //返回FilePackageList中status为ready的记录的json数组，出错时返回"[]"
    public void getFilePackageList(final String gameLogic,final int msgID,final String param) {
        // Every outcome replies with msgID itself, so the game cannot tell a failure from an empty
        // list. Serialization needs FilePackageList to be registered; without it even a successful
        // query replies "[]".
        avos_handler.post(new Runnable() {

            @Override
            public void run() {

                AVQuery<AVObject> query = new AVQuery<AVObject>("FilePackageList");
                // Asks the network first and falls back to the locally cached result when the
                // network request fails.
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                //只下载可用的资源
                query.whereEqualTo("status","ready");
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        Log.d("getFilePackageList","done");
                        if (e == null) {
                            try {
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,
                                        THAvoscloud.this.AVObjectToJsonString(list));
                            } catch (Exception e1) {
                                THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,"[]");
                            }
                        } else {
                            THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,"[]");
                        }
                    }
                });
            }
        });
    }
    //==========================================================================
    //从云中下载文件，保存到外部存储的pathName目录下，文件名为fName
    //下载出错时不返回消息
    //返回值
    //{
    //  "status" : "ok"
    //  "param" : 输入的param
    //  "path" : "filename"
    //}
    //"status" : "ok"              成功
    //"status" : "fail"            失败
    //"path" : "filename"          文件路径
    public void downloadFile(final String gameLogic,final int msgID,String fileObjectID,final String pathName,
            final String fName,final String param) throws Exception{
        // Unlike the other requests this is not posted to avos_handler: the AVFile is obtained on
        // the calling thread, and only the data fetch runs in the background.
        AVFile f = AVFile.withObjectId(fileObjectID);
        f.getDataInBackground(new GetDataCallback() {
            @Override
            public void done(byte[] data, AVException error) {
                // The reply starts as status fail with the caller's param echoed back; later steps
                // change the status only on success or on a failed directory creation.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("status", "fail");
                    jObj.put("param", param);
                } catch (JSONException e1) {
                }
                if(error == null){
                    // The target path is the external storage root + "/" + pathName + "/" + fName,
                    // e.g. root /sdcard, pathName pkg and fName a.zip give /sdcard/pkg/a.zip.
                    String rootName = Environment.getExternalStorageDirectory().getPath();
                    String dirName = rootName+"/"+pathName+"/";
                    File folder = new File(dirName);
                    boolean inside;
                    try {
                        // If pathName or fName contains ".." that resolves outside the storage
                        // root or outside the folder, inside is false and the reply stays fail; an
                        // IOException while resolving also counts as outside.
                        inside = isInsideDir(new File(rootName), folder)
                                && isInsideDir(folder, new File(dirName+fName));
                    } catch (IOException e) {
                        inside = false;
                    }
                    // Null or empty data also leaves the status fail without writing anything.
                    if(data!=null && data.length>0 && inside){
                        if(folder != null && !folder.exists()) {
                            // mkdir creates only the last directory level, so parent directories
                            // in pathName must already exist; if the directory appeared meanwhile,
                            // isDirectory still lets it count as success.
                            if(!folder.mkdir() && !folder.isDirectory()){
                                try {
                                    jObj.put("status", "Error:make dir failed!");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        FileOutputStream stream;
                        try {
                            // If the directory could not be made, opening the file fails here and
                            // the status stays the make-dir error.
                            stream = new FileOutputStream(dirName+fName);
                            try {
                                stream.write(data);
                                stream.flush();
                                try {
                                    // ok and path are set only after both write and flush succeed;
                                    // a write IOException leaves the earlier status.
                                    jObj.put("status", "ok");
                                    jObj.put("path",dirName+fName);
                                } catch (JSONException e1) {
                                }
                            } catch (IOException e) {
                            } finally {
                                try {
                                    // Once opened, the stream is closed whether or not the write
                                    // succeeded.
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                        } catch (FileNotFoundException e) {
                        }
                    }
                    // Sent whenever the download itself succeeded, whatever the write outcome; the
                    // status field tells the game which.
                    THAvoscloud.this.JNISendGameMessageProxy(gameLogic,msgID,jObj.toString());
                }
            }
        });
    }
    
    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String b = base.getCanonicalPath();
        String t = target.getCanonicalPath();
        // The added separator stops sibling names from matching: base /sdcard/pkg accepts
        // /sdcard/pkg/a.zip but not /sdcard/pkg2/a.zip.
        String prefix = b.endsWith(File.separator) ? b : b + File.separator;
        // The base directory itself also counts as inside.
        return t.equals(b) || t.startsWith(prefix);
    }
    
    
}
