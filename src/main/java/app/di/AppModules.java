/*
 * Builds the Koin module appModule, mapping 23 types to their builders: 16 singletons, built once
 * and shared, and 7 factories, the subscription service and six view models, built anew on each
 * lookup. AppModuleDefinition.invoke runs with the Module being built. For each type it wraps the
 * definition object in a BeanDefinition, derives an index key from type and scope, and saves that
 * key with an instance factory. No instance is made here, because a definition runs only when its
 * type is resolved. DatabaseDaoProvider, for one, fetches AppDatabase from the scope at that
 * point, so its block may precede the AppDatabase block.
 */
package app.di;

import app.dashboard.DashboardViewModel;
import app.tripdata.EventDao;
import app.tripdata.GnssEventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.tripdata.TripEventWriter;
import app.tripdata.TripRepository;
import app.domain.trip.TripDao;
import app.domain.trip.TripDomainService;
import app.tripevent.TripEventApplicationService;
import app.map.listeners.MapViewModel;
import app.service.ServiceHolder;
import app.statistics.StatsApplicationService;
import domain.StatsDomainService;
import domain.StatsRepository;
import app.timeline.TripTimelineViewModel;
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

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.BeanDefinitionKt;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.dsl.ModuleKt;

/**
 * Its only state is appModule, built once when this class is first initialized, so every reader
 * gets the same Module object.
 */
public final class AppModules {

    /**
     * The false is the module's created-at-start flag, which getCreatedAtStart() reports, so the
     * eager-instance branches below add nothing and each singleton is built on its first
     * resolution.
     */
    public static final Module appModule = ModuleKt.module(false, AppModules.AppModuleDefinition.INSTANCE);

    /**
     * The module declaration is a one-argument function, hence super(1), that receives the new
     * Module. It holds no fields, so one shared INSTANCE serves every call.
     */
    public static final class AppModuleDefinition extends Lambda implements Function1 {
        public static final AppModuleDefinition INSTANCE = new AppModuleDefinition();

        public AppModuleDefinition() {
            super(1);
        }

        @Override
        public Object invoke(Object moduleArgument) {
            // The cast holds because ModuleKt.module calls this declaration with the Module it is
            // building.
            Module module = (Module) moduleArgument;
            // Every binding is registered under the root scope qualifier, so each type resolves
            // from the root scope rather than from a named scope.
            StringQualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
            // With no secondary types, each binding is found only by its own class; asking for one
            // of its supertypes or interfaces finds nothing here.
            EmptyList secondaryTypes = EmptyList.INSTANCE;

            {
                // Singletons use a SingleInstanceFactory. When the module creates its instances
                // at start, they are also added to its eager instances.
                TripApplicationServiceDefinition definition = TripApplicationServiceDefinition.INSTANCE;
                // The KClass is the lookup type: resolving TripApplicationService runs
                // TripApplicationServiceDefinition.
                KClass kClass = Reflection.getOrCreateKotlinClass(TripApplicationService.class);
                // A singleton is one shared instance, in contrast to the factory entries further
                // down.
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                // The key joins the full class name, the absent name qualifier (null) and the
                // scope qualifier. Two blocks for the same class would produce the same key, while
                // same-named classes in different packages get different keys.
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                // The factory keeps the instance from its first creation, and every later lookup
                // of this key returns that same object.
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                // The false forbids overriding: saving a key that already holds a factory raises
                // an error instead of replacing it.
                module.saveMapping(indexKey, singleInstanceFactory, false);
                // Only when the module creates its instances at start is the factory also recorded
                // among its eager instances.
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                TripEventServiceDefinition definition = TripEventServiceDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventApplicationService.class);
                // It shares scope and the null name with the block above and is kept apart only by
                // its class, TripEventApplicationService.
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                ServiceHolderDefinition definition = ServiceHolderDefinition.INSTANCE;
                // ServiceHolder is built on its first lookup and then shared by every later caller
                // in this Koin container.
                KClass kClass = Reflection.getOrCreateKotlinClass(ServiceHolder.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                StatisticsServiceDefinition definition = StatisticsServiceDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(StatsApplicationService.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                TripDomainServiceDefinition definition = TripDomainServiceDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDomainService.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                TripRepositoryDefinition definition = TripRepositoryDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripRepository.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                TripEventWriterDefinition definition = TripEventWriterDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventWriter.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                StatsDomainServiceDefinition definition = StatsDomainServiceDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(StatsDomainService.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                DatabaseDaoProvider definition = DatabaseDaoProvider.INSTANCE;
                // DatabaseDaoProvider serves TripDao: on the first lookup it takes AppDatabase
                // from the scope and returns its getTripDao() result, which this singleton then
                // keeps. If AppDatabase cannot be resolved, looking up TripDao fails too.
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDao.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                LocationDaoDefinition definition = LocationDaoDefinition.INSTANCE;
                // Lookups go by this KClass, not by the definition's name, so
                // LocationDaoDefinition answers requests for EventDao.
                KClass kClass = Reflection.getOrCreateKotlinClass(EventDao.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                SettingsDaoDefinition definition = SettingsDaoDefinition.INSTANCE;
                // SettingsDaoDefinition answers requests for LocationDao.
                KClass kClass = Reflection.getOrCreateKotlinClass(LocationDao.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                BackupDaoDefinition definition = BackupDaoDefinition.INSTANCE;
                // BackupDaoDefinition answers requests for GnssEventDao.
                KClass kClass = Reflection.getOrCreateKotlinClass(GnssEventDao.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                TripDaoDefinition definition = TripDaoDefinition.INSTANCE;
                // TripDaoDefinition answers requests for TimeEventDao; TripDao itself is served by
                // DatabaseDaoProvider above.
                KClass kClass = Reflection.getOrCreateKotlinClass(TimeEventDao.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                SessionDaoDefinition definition = SessionDaoDefinition.INSTANCE;
                // SessionDaoDefinition answers requests for StatsRepository.
                KClass kClass = Reflection.getOrCreateKotlinClass(StatsRepository.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                AppDatabaseDefinition definition = AppDatabaseDefinition.INSTANCE;
                // One AppDatabase is kept per container, so every definition that fetches it,
                // DatabaseDaoProvider included, gets the same database object.
                KClass kClass = Reflection.getOrCreateKotlinClass(AppDatabase.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                // A factory with a FactoryInstanceFactory: this binding is never an eager
                // instance.
                GoogleSubscriptionServiceDefinition definition = GoogleSubscriptionServiceDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(GoogleSubscriptionService.class);
                // The billing service is a factory rather than a singleton, unlike the services
                // and DAOs above.
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                // FactoryInstanceFactory runs the definition on every lookup and keeps nothing, so
                // each caller gets its own GoogleSubscriptionService.
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }

            {
                ViewModelHelperDefinition definition = ViewModelHelperDefinition.INSTANCE;
                // ViewModelHelper is one shared singleton, unlike the view models registered after
                // it.
                KClass kClass = Reflection.getOrCreateKotlinClass(ViewModelHelper.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Singleton, secondaryTypes);
                String indexKey = BeanDefinitionKt.indexKey(kClass, null, qualifier);
                SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory<>(beanDefinition);
                module.saveMapping(indexKey, singleInstanceFactory, false);
                if (module.getCreatedAtStart()) {
                    module.getEagerInstances().add(singleInstanceFactory);
                }
            }

            {
                // All view models below are factories with a FactoryInstanceFactory, and are never
                // eager instances.
                DashboardViewModelDefinition definition = DashboardViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(DashboardViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }

            {
                TripDetailsViewModelDefinition definition = TripDetailsViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripDetailsViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }

            {
                TripTimelineViewModelDefinition definition = TripTimelineViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripTimelineViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }
            {
                MapViewModelDefinition definition = MapViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(MapViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                // Each lookup yields a new MapViewModel, so its locations list and cursor are not
                // shared between callers.
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }
            {
                TripEventViewModelDefinition definition = TripEventViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripEventViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }
            {
                TripListViewModelDefinition definition = TripListViewModelDefinition.INSTANCE;
                KClass kClass = Reflection.getOrCreateKotlinClass(TripListViewModel.class);
                BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, kClass, null, definition, Kind.Factory, secondaryTypes);
                // TripListViewModel lives in another package, but the key uses the full class
                // name, so it cannot clash with a same-named class elsewhere.
                module.saveMapping(BeanDefinitionKt.indexKey(kClass, null, qualifier), new FactoryInstanceFactory<>(beanDefinition), false);
            }
            // By this point all 23 bindings have been saved into module; the Unit is only the
            // declaration's return value.
            return Unit.INSTANCE;
        }
    }
}
