package grp.budget.ps.util;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * <p> Description: WebService客户端简单工具类</p>
 */
public class WebServiceClientUtil {
    /**
     * Each instance() call returns its own instance holding its own url,
     * so invokeMethod uses the url passed to the instance() call that returned it.
     */
    private String url = null ;//webservice 服务器地址  
  
    //构建一个workspace的对象，执行初始化  
    public static  WebServiceClientUtil instance(String urlParm){  
        WebServiceClientUtil util = new WebServiceClientUtil();  
        util.url = urlParm ;  
        return util ;  
    }  
    
    /** 
     * 通过WebService的方式，调用需要的方法，获取返回信息 
     * @param methodName    需要调用的方法，以namespace拼成的String 
     * @param param            需要传入的参数 
     * @return 
     */  
    public Object invokeMethod(String methodName,Object[] param){  
        //基础验证  
        if (url==null || url.equals("")){  
            // A null or empty url fails here, before any connection is attempted.
            throw new RuntimeException("调用服务发生异常");
        } 
        try {  
            //构建serivce,你也可以直接使用Call call = (Call)new Service().createCall();来创建Call对象  
            Service service =new Service();  
            Call call = (Call)service.createCall();  
            //设置service所在URL(服务器地址)
            call.setTargetEndpointAddress(url);  
            //设置具体到某一个具体sevice的方法：namespace+方法名  
            call.setOperationName(new QName(methodName));  
            //给方法传递参数，并且调用方法  
            return call.invoke(param);
        } catch (Exception e) {  
            e.printStackTrace();  
            // Any failure is printed and rethrown as a RuntimeException whose message names the
            // url and the method. Only the cause's message is carried over.
            throw new RuntimeException("调用"+url+"服务"+methodName+"方法发生异常！"+e.getMessage());
        }
    }  


}
