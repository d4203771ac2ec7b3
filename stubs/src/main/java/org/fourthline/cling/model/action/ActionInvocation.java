// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// one call of a named action on a service, with its input and output arguments by name.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, Object> input = new LinkedHashMap<String, Object>();
    private final Map<String, Object> output = new LinkedHashMap<String, Object>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String argumentName, Object value) {
        input.put(argumentName, value);
    }

    public Object getInput(String argumentName) {
        return input.get(argumentName);
    }

    /** The input arguments by name, in the order they were set. */
    public Map<String, Object> getInputs() {
        return input;
    }

    public void setOutput(String argumentName, Object value) {
        output.put(argumentName, value);
    }

    public Object getOutput(String argumentName) {
        return output.get(argumentName);
    }

    @Override
    public String toString() {
        return "(ActionInvocation) " + actionName + " " + input;
    }
}
