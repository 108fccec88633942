/*
 * Configures the Guice injector. The controller, error presenter and task manager are bound as
 * singletons. Fixed instances are exposed for the current VistaApplication, its location service,
 * the order state, the event bus and the service task queue. The main activity is supplied through
 * the controller.
 */
package nz.co.garlerex.android.movie.abc.feature.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.VistaActivityLifeCycleCallbacks;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.appservice.ServiceTaskQueue;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.appservice.TrackingServiceImpl;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManagerImpl;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenterImpl;

import com.squareup.otto.Bus;

public class ApplicationModule extends AbstractModule {

    @Override
    protected void configure() {
        // Only one controller instance is shared, so the activity registered through it is seen by
        // every class that injects ApplicationController.
        bind(ApplicationController.class).to(ApplicationControllerImpl.class).in(Singleton.class);
        // VistaApplication.getCurrent() is read once, when configure runs, so the application must
        // exist before the injector is created.
        bind(Context.class).toInstance(VistaApplication.getCurrent());
        bind(ContextWrapper.class).toInstance(VistaApplication.getCurrent());
        bind(OrderState.class).toInstance(OrderState.INSTANCE);
        bind(LocationService.class).toInstance(VistaApplication.getCurrent().getLocationService());

        //Error Presenter
        bind(ErrorPresenter.class).to(ErrorPresenterImpl.class).in(Singleton.class);
        //Service Task
        bind(ServiceTaskManager.class).to(ServiceTaskManagerImpl.class).in(Singleton.class);

        // Eager, so TrackingServiceImpl is created when the injector is built rather than on first
        // use.
        bind(TrackingService.class).to(TrackingServiceImpl.class).asEagerSingleton();

        bind(ServiceTaskQueue.class).toInstance(ServiceTaskQueue.getInstance());

        // Unscoped, so each injection receives a new VistaActivityLifeCycleCallbacks.
        bind(Application.ActivityLifecycleCallbacks.class).to(VistaActivityLifeCycleCallbacks.class);
    }

    @Provides
    Bus provideBus() {
        return VistaEventBus.INSTANCE.getBus();
    }


    /**
     * Unscoped, so each injection of Activity asks the controller again and gets whichever
     * activity is registered at that moment.
     */
    @Provides
    Activity provideMainActivity(ApplicationController controller) {
        return controller.getMainActivity();
    }

    @Provides
    ServiceFactory provideServiceFactory() {
        return ServiceFactory.INSTANCE;
    }

    @Provides
    VistaApplication provideVistaApplication() {
        return VistaApplication.getCurrent();
    }

}
