/*
 * The class serves three uses, depending on how it was built. get builds a WorkInitializer from
 * four injected providers, and provide builds a DocumentsManager from four storage providers.
 * visit orders graph nodes so each comes after its dependencies, reading edges from dependencyMap.
 * The no-arg constructor fills the fields with a pool of capacity 10, an empty SimpleArrayMap, a
 * list and a set. Only the four-argument form suits get or provide, and visit needs dependencyMap
 * to be a SimpleArrayMap.
 */
package app.graph;

import android.content.Context;

import documents.DocumentsAdapter;
import documents.DocumentsCache;
import documents.DocumentsManager;
import documents.DocumentsSettings;
import documents.DocumentsSource;

import storage.StorageFolder;
import storage.StorageProvider;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import androidx.collection.SimpleArrayMap;

import javax.inject.Provider;

public final class GraphFactory implements Provider, StorageFolder {
    // Hold either graph state (no-arg constructor) or providers (four-arg constructor).
    public final Object executorProvider;
    public final Object dependencyMap;
    public final Object orderedNodes;
    public final Object visitingNodes;

    /**
     * For get, each argument must be a Provider. For provide, each must be a StorageProvider
     * and the first also a DocumentsAdapter. Otherwise the casts throw ClassCastException.
     */
    public GraphFactory(Object executorProvider, Object dependencyMap, Object orderedNodes, Object visitingNodes) {
        this.executorProvider = executorProvider;
        this.dependencyMap = dependencyMap;
        this.orderedNodes = orderedNodes;
        this.visitingNodes = visitingNodes;
    }

    // Depth-first visit: appends a node after all its dependencies and fails on cycles.
    public final void visit(Object node, ArrayList ordered, HashSet visiting) {
        // A node already in ordered returns at once, so a dependency shared by several nodes is
        // appended only once.
        if (ordered.contains(node)) {
            return;
        }
        // A node still on the current path means a cycle. With A needing B and B needing A,
        // visit(A) marks A, visit(B) marks B, and the second visit(A) finds A in visiting and
        // throws. Nodes on the path stay in visiting after the throw.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visiting.add(node);

        // A node with no entry in the map is treated as having no dependencies.
        ArrayList dependencies = (ArrayList) ((SimpleArrayMap) dependencyMap).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), ordered, visiting);
            }
        }

        visiting.remove(node);
        // The node is added only after all its dependencies. Example: with A needing B and B
        // needing C, visit(A) appends C, then B, then A, giving [C, B, A].
        ordered.add(node);
    }

    @Override
    public final Object get() {
        // Each of the four providers is asked once per call, in field order, and the results are
        // passed to WorkInitializer_Factory.newInstance.
        Executor executor = (Executor) ((Provider) executorProvider).get();
        EventStore filterCheckListener = (EventStore) ((Provider) dependencyMap).get();
        WorkScheduler scheduler = (WorkScheduler) ((Provider) orderedNodes).get();
        SynchronizationGuard guard = (SynchronizationGuard) ((Provider) visitingNodes).get();
        return WorkInitializer_Factory.newInstance(executor, filterCheckListener, scheduler, guard);
    }

    public GraphFactory() {
        this.executorProvider = new Pools.SimplePool(10);
        this.dependencyMap = new SimpleArrayMap();
        this.orderedNodes = new ArrayList();
        this.visitingNodes = new HashSet();
    }

    @Override
    public final Object provide() {
        // The first field serves both as a DocumentsAdapter, for its Context, and as a
        // StorageProvider type. The other three fields supply the source, cache and settings.
        Context context = ((DocumentsAdapter) (StorageProvider) executorProvider).getContext();
        Object source = ((StorageProvider) dependencyMap).provide();
        Object cache = ((StorageProvider) orderedNodes).provide();
        Object settings = ((StorageProvider) visitingNodes).provide();
        return new DocumentsManager(context, (DocumentsSource) source, (DocumentsCache) cache, (DocumentsSettings) settings);
    }
}
