package grp.pt.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the platform's bean look-up: answers from the running Spring context. It is a bean
 * of the platform context, so the context hands itself in when it starts.
 */
public class BeanFactoryUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	public static Object getBean(String beanId) {
		if (context == null) {
			throw new IllegalStateException("the program's context is not started");
		}
		return context.getBean(beanId);
	}
}
