package grp.pt.util;

/** Stand-in: the platform's bean factory singleton; answers from the running Spring context. */
public class BeanContextFactory {
	private static final BeanContextFactory INSTANCE = new BeanContextFactory();

	public static BeanContextFactory getInstance() {
		return INSTANCE;
	}

	public Object getBean(String beanId) {
		return BeanFactoryUtil.getBean(beanId);
	}
}
