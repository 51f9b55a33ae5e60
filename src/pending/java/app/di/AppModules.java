package app.di;

import app.dashboard.DashboardViewModel;
import app.tripdata.EventDao;
import app.tripdata.GnssEventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.data.TripEventWriter;
import app.tripdata.TripRepository;
import app.domain.trip.TripDao;
import app.domain.trip.TripDomainService;
import app.tripevent.TripEventService;
import app.map.listeners.MapViewModel;
import app.service.ServiceHolder;
import app.statistics.StatisticsService;
import domain.StatsDomainService;
import app.stats.StatsQueryService;
import app.timeline.TimelineViewModel;
import app.trip.TripApplicationService;
import app.ui.trip.TripDetailsViewModel;
import app.tripevent.viewmodel.TripEventViewModel;
import trip.list.coroutines.TripListViewModel;
import app.viewmodel.ViewModelHelper;
import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;
import gps.speedometer.infrastructure.room.AppDatabase;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Holds the application's single dependency module, built once when the class loads.
 */
public final class AppModules {

    /**
     * The definition lambda below runs against the module and fills it with every binding.
     */
    public static final g5.a_2 appModule = m4.e_2.n(false, AppModules.AppModuleDefinition.INSTANCE, 1);

    /**
     * Registers each service, DAO and view model against its class, with the same qualifier and no
     * extra types.
     */
    public static final class AppModuleDefinition extends Lambda implements Function1 {
        public static final AppModuleDefinition INSTANCE = new AppModuleDefinition();

        public AppModuleDefinition() {
            super(1);
        }

        /**
         * Registration order matters only where two entries share an index key. A later entry with
         * the same key would meet an existing one. Every key here is a different class.
         */
        @Override
        public Object invoke(Object obj) {
            g5.a_2 module = (g5.a_2) obj;
            // Every binding shares this qualifier, so a type can be registered only once in this
            // module.
            i5.b_2 qualifier = j5.a_2.e;
            // No binding is also exposed under another type; lookups must use the exact registered
            // class.
            EmptyList secondaryTypes = EmptyList.INSTANCE;

            {
                // Blocks passing kind 1 use the first factory type. When the module flag is set,
                // they are also added to the module's list.
                TripApplicationServiceProvider definition = TripApplicationServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripApplicationService.class);
                // Kind 1 marks this as a shared binding, in contrast to the kind 2 entries further
                // down.
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                // The index key comes from class, name and qualifier. Changing the qualifier
                // changes the key and breaks lookups that use the old one.
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                // The false argument keeps an existing entry with the same key from being silently
                // replaced.
                module.a(indexKey, singleInstanceFactory, false);
                // Only when this module flag is set is the factory also recorded in the module's
                // list.
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                TripEventServiceProvider definition = TripEventServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventService.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                ServiceHolderProvider definition = ServiceHolderProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(ServiceHolder.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                StatisticsServiceProvider definition = StatisticsServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(StatisticsService.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                TripDomainServiceProvider definition = TripDomainServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDomainService.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                TripRepositoryProvider definition = TripRepositoryProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripRepository.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                TripEventWriterProvider definition = TripEventWriterProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventWriter.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                StatsDomainServiceProvider definition = StatsDomainServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(StatsDomainService.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                // TripDao is served by DatabaseDaoProvider, which reads it from AppDatabase.
                // AppDatabase must therefore stay registered.
                DatabaseDaoProvider definition = DatabaseDaoProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDao.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                EventDaoProvider definition = EventDaoProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(EventDao.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                LocationDaoProvider definition = LocationDaoProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(LocationDao.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                GnssEventDaoProvider definition = GnssEventDaoProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(GnssEventDao.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                TimeEventDaoProvider definition = TimeEventDaoProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TimeEventDao.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                StatsQueryServiceProvider definition = StatsQueryServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(StatsQueryService.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                // The database binding is shared, so every DAO above comes from the same database
                // instance.
                AppDatabaseProvider definition = AppDatabaseProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(AppDatabase.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                // Kind 2 with the second factory type: this binding is never added to the module's
                // list.
                GoogleSubscriptionServiceProvider definition = GoogleSubscriptionServiceProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(GoogleSubscriptionService.class);
                // The billing service is registered with kind 2 rather than 1, unlike the services
                // and DAOs above.
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }

            {
                ViewModelHelperProvider definition = ViewModelHelperProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(ViewModelHelper.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 1, secondaryTypes);
                String indexKey = z3.f_2.d(kClass, null, qualifier);
                e5.d_2 singleInstanceFactory = new e5.d_2<>(beanDefinition);
                module.a(indexKey, singleInstanceFactory, false);
                if (module.a) {
                    module.b.add(singleInstanceFactory);
                }
            }

            {
                // All view models below use kind 2 and the second factory type, and skip the list
                // step.
                DashboardViewModelProvider definition = DashboardViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(DashboardViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }

            {
                TripDetailsViewModelProvider definition = TripDetailsViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDetailsViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, definition, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }

            {
                // Same pattern as the view models above, with only the local variable named
                // differently.
                TimelineViewModelProvider timelineViewModelProvider = TimelineViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TimelineViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, timelineViewModelProvider, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }
            {
                MapViewModelProvider mapViewModelProvider = MapViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(MapViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, mapViewModelProvider, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }
            {
                TripEventViewModelProvider tripEventViewModelProvider = TripEventViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, tripEventViewModelProvider, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }
            {
                TripListViewModelProvider tripListViewModelProvider = TripListViewModelProvider.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripListViewModel.class);
                c5.a_2 beanDefinition = new c5.a_2<>(qualifier, kClass, null, tripListViewModelProvider, 2, secondaryTypes);
                module.a(z3.f_2.d(kClass, null, qualifier), new e5.a_2<>(beanDefinition), false);
            }
            // The result is Unit, so the module changes are the only output.
            return Unit.INSTANCE;
        }
    }
}
