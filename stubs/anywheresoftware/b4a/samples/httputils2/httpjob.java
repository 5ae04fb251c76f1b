// Stand-in for the B4A HttpUtils2 library: one HTTP job. Its result is raised as jobdone(job) on
// the target module's processBA, on the main thread.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class httpjob {
	public String _jobname = "";
	public boolean _success;
	public String _errormessage = "";
	public Object _target;
	public BA ba;
	String response = "";

	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		this._jobname = name;
		this._target = target;
		return "";
	}

	/** Posts the fields as multipart/form-data (files are not sent: the callers give none). */
	public String _postmultipart(String link, Map fields, List files) {
		httputils2service.submitJob(this, link, fields);
		return "";
	}

	public String _getstring() {
		return response;
	}

	/**
	 * Does nothing in this stub, unlike HttpUtils2, where Release frees the resources the job
	 * holds.
	 */
	public String _release() {
		return "";
	}

	void done() {
		BA target = ba;
		try {
			Object p = ((Class<?>) _target).getField("processBA").get(null);
			if (p != null)
				target = (BA) p;
		} catch (Exception e) {
			// a target without its own processBA gets the event on the caller's BA
		}
		target.raiseEvent(null, "jobdone", this);
	}
}
