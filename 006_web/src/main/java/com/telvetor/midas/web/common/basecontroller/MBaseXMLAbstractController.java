package com.telvetor.midas.web.common.basecontroller;

import com.telvetor.midas.web.common.UIServiceAdapter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Base for AJAX endpoints. The subclass's string is written as UTF-8 text/xml and null is
 * returned, so no view is rendered.
 */
public abstract class MBaseXMLAbstractController extends AbstractController{
	protected static final Logger logger = LoggerFactory.getLogger(MBaseXMLAbstractController.class);
	protected UIServiceAdapter serviceFacade;
	
	public UIServiceAdapter getServiceFacade() {
		return serviceFacade;
	}

	public void setServiceFacade(UIServiceAdapter serviceFacade) {
		this.serviceFacade = serviceFacade;
	}
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Content is built first, so an exception from the subclass propagates before anything is
		// written.
		String xmlContent=handleAjaxRequestInternal(request,response);

        // Must precede getWriter, or the charset is not applied to the writer.
        response.setContentType("text/xml;charset=utf-8");
        PrintWriter out=null;
        try
		{
			out=response.getWriter();
			// println appends a line separator. A null result is written as the text "null".
			out.println(xmlContent);
		}catch(IOException ex1){
			ex1.printStackTrace();
			return null;
		}finally{if(out != null){out.close();}}
		return null;
	}
	
	/**
	 * Application-specific subclasses should implement this method to
	 * produce the XML content written to the response.
	 * @param request current HTTP request
	 * @param response current HTTP response
	 * @return the XML content to write to the response
	 * @throws Exception in case of errors
	 */
	protected abstract String  handleAjaxRequestInternal(
			HttpServletRequest request, HttpServletResponse response) throws Exception;

}
