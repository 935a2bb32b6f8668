/*
 * Supplies the channel implementations behind the base interfaces for charging, activity
 * lifecycle, exit, user management and extension. Each accessor builds its object on its first
 * call and returns that same instance on later calls, so all callers share whatever state the
 * object holds.
 */
package com.belsanex.cn.ganga.cyou.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {

    private ZenvoZaCharger chargerImpl;
    private ZenvoZaActivityStub activityStubImpl;

	private ZenvoZaExiter exiterImpl;
	
	private ZenvoZaUserManager userManagerImpl;
    private ZenvoZaExtend extend;
    /**
     * Does no work here; nothing is built until an accessor is first called.
     */
    public AdapterFactory() {

    }

    @Override
    public ICharger charger() {
        // Created once; later calls return the cached charger, which keeps the context from the
        // last pay or charge.
        if(chargerImpl == null) {
            chargerImpl = new ZenvoZaCharger();
        }

        return chargerImpl;
    }

    @Override
    public IActivityStub activityStub() {
        if(activityStubImpl == null) {
            activityStubImpl = new ZenvoZaActivityStub();
        }
        return activityStubImpl;
    }

    @Override
    public IExiter exiter() {
        if(exiterImpl==null){
        	exiterImpl=new ZenvoZaExiter();
        }
        return exiterImpl;
    }

    @Override
    public IUserManager userManager() {
        if(userManagerImpl==null){
        	userManagerImpl=new ZenvoZaUserManager();
        }
        return userManagerImpl;
    }
    
    @Override
    public IExtend extend(){
    	if(extend == null){
    		extend = new ZenvoZaExtend();
    	}
    	return extend;
    }

}
