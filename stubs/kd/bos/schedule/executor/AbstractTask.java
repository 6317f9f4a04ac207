// Stand-in for the host platform: the base of a job the scheduler runs.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

    /** Runs the job under the given request context with the job's parameters. */
    public abstract void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException;
}
