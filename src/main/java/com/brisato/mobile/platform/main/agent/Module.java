package com.brisato.mobile.platform.main.agent;

/**.
 * @title: 模块模型类
 * @description: 模块模型类，可以随主包推送新的模块
 */
public abstract class Module {

	private String id = "";

	/**
	 * The id is fixed here and has no setter. Test modules pass a name rather than their code, so
	 * getId() and getCode() can differ: TestModule1 has id "TEST1" and code "003".
	 */
	public Module(String id) {
		this.id = id;
	}

	/**.
	 * @title: 获取模块的名称
	 * @description: 获取模块的名称
	 */
	public abstract String getName();

	/**.
	 * @title: 获取入口类的类定义
	 * @description: 获取入口类的类定义，这个类定义是由 模块本身提供
	 */
	public abstract Class<?> getEntryClass();

	/**.
	 * @title: 获取模块的icon
	 * @description: 获取模块的icon
	 */
	public abstract int getResouceId();

	/**.
	 * @title: 获取展示的文本内容
	 * @description: 获取展示的文本内容
	 */
	public abstract String getShowText();

	public String getId() {
		return id;
	}

	/**.
	 * @title: getCode
	 * @description: 获取模块编码
	 */
	public abstract String getCode();
}
