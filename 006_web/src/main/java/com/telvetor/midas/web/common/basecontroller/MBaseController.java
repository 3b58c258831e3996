/*
 * Base for Spring MVC controllers that need the UI service facade, localized messages and the
 * device currently in focus. The getText overloads delegate to the message source accessor
 * inherited from Spring, and getCurrentDeviceId resolves a device id from the request or from the
 * logged-in user.
 */
package com.telvetor.midas.web.common.basecontroller;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.web.common.UIServiceAdapter;
import com.telvetor.midas.web.state.LoginUser;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public abstract class MBaseController extends AbstractController {
    protected static final Logger logger = LoggerFactory.getLogger(MBaseController.class);
    /**
     * Injected through setServiceFacade and null until then.
     */
    public UIServiceAdapter serviceFacade;

	public UIServiceAdapter getServiceFacade() {
		return serviceFacade;
	}

	public void setServiceFacade(UIServiceAdapter serviceFacade) {
		this.serviceFacade = serviceFacade;
	}

	/**
	 * Returns null without calling handleRequestInternal or the checks in
	 * AbstractController.handleRequest, so a subclass has to override this method to produce a
	 * response.
	 */
	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return null;
	}

	/**
	 * Without a locale argument the accessor falls back to its default locale.
	 */
	public String getText(String msgKey) {
        return getMessageSourceAccessor().getMessage(msgKey);
    }

	public String getText(String msgKey, Locale locale) {
        return getMessageSourceAccessor().getMessage(msgKey, locale);
    }

    public String getText(String msgKey, String arg, Locale locale) {
        return getText(msgKey, new Object[] { arg }, locale);
    }

    public String getText(String msgKey, Object [] args, Locale locale) {
        return getMessageSourceAccessor().getMessage(msgKey, args, locale);
    }

    public String getText(String msgKey, Object [] args) {
        return getMessageSourceAccessor().getMessage(msgKey, args);
    }
    
    public int getCurrentDeviceId( HttpServletRequest request)
    {
 	   int deviceId = 0; 
    	   
    	   // An explicit devId request parameter wins over the user's OTV selection; a non-numeric
    	   // value makes Integer.parseInt throw NumberFormatException.
    	   String devId = request.getParameter("devId");
    	   if( devId == null)
    	   {
    		   // Requires an existing session holding a LoginUser under "loginuser";
    		   // getSession(false) does not create one.
    		   LoginUser user = (LoginUser) request.getSession(false).getAttribute("loginuser");
    		   MapComponent.MapComponentType  deviceType = user.getCurrentOTVNodeType();
    		   if ( deviceType == MapComponent.MapComponentType.DEVICE)
    		   {
    			   deviceId = user.getCurrentOTVNodeId();
    			   
    		   }
    		   else
    		   {
    			   logger.debug("Error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Not a device in otv");
    			   // Example: with no devId and a current OTV node that is not a DEVICE, the
    			   // result is -1; with devId "12" it is 12. The starting 0 is overwritten on
    			   // every path.
    			   deviceId = -1;
    		   }
    	   }
    	   else {
    		   deviceId = Integer.parseInt(devId);
    	   }
    	   logger.debug("current device id : " + deviceId);
    	   return deviceId;
}
    
    /**
     * Template method which may be overridden by subclasses.
     *
     * @param request  current HTTP request
     * @param response current HTTP response
     * @return the ModelAndView object with the name of the view and the model,
     *         or null if the request has been handled directly
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        return null;
    }

}
