/*
 * Wraps Castor XML binding around one loaded mapping. handle must be called first to fill the
 * mapping field; read and write then use it to turn XML into objects and objects into XML. Each of
 * read and write closes the stream it is given.
 */
package com.telvetor.midas.core.common.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlHandler {
	private static final Logger logger = LoggerFactory.getLogger(XmlHandler.class);
	public Mapping mapping;

    public void handle(String mapfile) throws Exception {
        try {
            // The mapping is built with this class's loader, which Castor uses to resolve the
            // classes named in the mapping file.
            mapping = new Mapping(getClass().getClassLoader());
            mapping.loadMapping(mapfile);
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * If unmarshalling fails, the error message is logged and null is returned; the exception is
     * not rethrown.
     */
    public Object read(Class clazz, Reader reader) throws Exception {
        try {
            Unmarshaller un = new Unmarshaller(clazz);
            un.setMapping(mapping);
            return un.unmarshal(reader);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return null;
    }
    
    /**
     * Only IOException is logged and swallowed. Other marshalling exceptions propagate after the
     * writer is closed.
     */
    public void write(Object obj, Writer writer) throws Exception {
        try {
            Marshaller mar = new Marshaller(writer);
            mar.setProperty("org.exolab.castor.indent", "true");            
            mar.setMapping(mapping);
            mar.marshal(obj);
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
