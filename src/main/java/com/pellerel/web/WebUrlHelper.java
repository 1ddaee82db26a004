package com.pellerel.web;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * jsp that uses this class
 *
 * <jsp:useBean id="webUrlHelper" class="com.pellerel.web.WebUrlHelper" scope="session">
 *  <jsp:setProperty property="url" name="webUrlHelper" value="successPageName" />
 *  <jsp:setProperty property="request" name="webUrlHelper" value="<%=request%>" />
 *  <jsp:setProperty property="response" name="webUrlHelper" value="<%=response%>" />
 *  <jsp:setProperty property="context" name="webUrlHelper" value="<%=pageContext.getServletContext()%>" />
 * </jsp:useBean>
 *
 * <jsp:getProperty property="requestURL" name="webUrlHelper" />
 */
public class WebUrlHelper
{

    private ServletContext context;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private String url;

    /**
     * Blank constructor that requires that you set the
     * properties individually.
     */
    public WebUrlHelper()
    {
    }

    /**
     * Constructor without a url; set it later with setUrl.
     */
    public WebUrlHelper(ServletContext context,
                        HttpServletRequest request,
                        HttpServletResponse response)
    {
        // The url stays null until setUrl is called, and sendRedirect and forward pass it on as
        // is.
        this.context = context;
        this.request = request;
        this.response = response;
    }

    /**
     * Constructor with the url used by sendRedirect and forward.
     */
    public WebUrlHelper(ServletContext context,
                        HttpServletRequest request,
                        HttpServletResponse response,
                        String url)
    {
        // Chains to the three-argument constructor so the shared fields are set in one place.
        this(context, request, response);
        this.url = url;
    }

    //--Actual Requests--//

    /**
     * Gets the current request url
     */
    public String getRequestURL(){
        // The request must be set first, through a constructor or setRequest, for these URL
        // methods.
        return ServletUtils.getRequestURL(request);
    }

    /**
     * Gets the last destination referred to
     */
    public String getRefererURL(){
        return ServletUtils.getRefererURL(request);
    }

    /**
     * This is a combination of the getRequestURL and the query string
     */
    public String getCurrentURL(){
        return ServletUtils.getCurrentURL(request);
    }

    //--Other Method: Used to modify the stuff involved inside the response---//
    /**
     * This goes to the url set using the response
     */
    public void sendRedirect()
        throws IOException
    {
        // Tells the browser to ask for the url again, so it uses the response, not the request.
        ServletUtils.sendRedirect(response, url);
    }

    /**
     * This goes to the url set using the request.
     */
    public void forward()
        throws IOException, ServletException
    {
        // Forwards on the server within the same request, so it needs the context, request and
        // response all set.
        ServletUtils.forward(context, request, response, url);
    }

    //--Setters and Getters--//

    public void setContext(ServletContext context){
        this.context = context;
    }

    public void setRequest(HttpServletRequest request){
        this.request = request;
    }

    public void setResponse(HttpServletResponse response){
        this.response = response;
    }

    /**
     * Sets the url that sendRedirect and forward go to (bean property "url").
     */
    public void setUrl(String url){
        this.url = url;
    }
}
