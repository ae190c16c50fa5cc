/*
 * Maps a module code to a new Module: "001", "002", "003" and "004" give OMIModule,
 * MeetingCenterModule, GroupOfSaleManageModule and TestModule2, and any other code, including
 * null, gives null.
 */
package com.brisato.mobile.platform.main.agent;

/**.
* @title: 模块工厂
* @description: 模块工厂
*/
public class ModuleFactory {

	/**.
	 * @title: createModule
	 * @description: 注册新的模块，需要将此网关进行绑定
	 */
	public static Module createModule(String moduleCode) {
		Module mModule = null;
		
		if (OMIModule.CODE.equals(moduleCode)) {
			mModule = new OMIModule();
		}
		
		if (MeetingCenterModule.CODE.equals(moduleCode)) {
			mModule = new MeetingCenterModule();
		}
		
		if (GroupOfSaleManageModule.CODE.equals(moduleCode)) {
			mModule = new GroupOfSaleManageModule();
		}
		
		if ("004".equals(moduleCode)) {
			mModule = new TestModule2();
		}
		
		// Each call creates a fresh instance, and callers must handle a null result for unknown
		// codes.
		return mModule;
	}
	
}
