/*
 * Routes Realm's per-class work for five model classes (HomeRecommendItem, HomePage,
 * HomeCommentItem, HomeAdItem and Album) to the static methods of each class's matching proxy
 * class. Each method compares the incoming Class object against the five models in a fixed chain
 * of equals checks and forwards the call to the first match. Anything that matches none of them
 * ends in getMissingProxyClassException. When a method starts from an object rather than a class,
 * it uses the superclass of a RealmObjectProxy instance and the runtime class otherwise. The only
 * shared state is the immutable MODEL_CLASSES set, so the mediator itself holds nothing between
 * calls. To add or remove a model, every dispatch chain, the set, the schema map and both
 * name-mapping methods must change together.
 */
package io.realm;

import android.util.JsonReader;

import com.telrarix.module_bean.homepage.HomePage;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@io.realm.annotations.RealmModule
class HomePageModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * The five model classes this mediator handles, built once when the class loads.
     * getModelClasses returns this one instance on every call.
     */
    private static final java.util.Set<Class<? extends io.realm.RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 5 fits all entries without a resize: HashSet rounds 5 up to a table of 8 with a
        // threshold of 6 at the default load factor of 0.75.
        java.util.Set<Class<? extends io.realm.RealmModel>> modelClasses = new java.util.HashSet<>(5);
        modelClasses.add(com.telrarix.module_bean.homepage.HomeRecommendItem.class);
        modelClasses.add(com.telrarix.module_bean.homepage.HomePage.class);
        modelClasses.add(com.telrarix.module_bean.homepage.HomeCommentItem.class);
        modelClasses.add(com.telrarix.module_bean.homepage.HomeAdItem.class);
        modelClasses.add(com.telrarix.module_bean.book.Album.class);
        // The set is wrapped as unmodifiable because it is handed out directly, so callers cannot
        // add or remove models from this shared static field.
        MODEL_CLASSES = java.util.Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Has no fields to set; all behaviour comes from the static set and the dispatch chains below.
     */
    public HomePageModuleMediator() {
    }

    /**
     * Builds a new map on every call, pairing each model class with the schema its proxy expects.
     * The keys must be the same five classes as in MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // As with the set above, capacity 5 gives a table of 8 with a threshold of 6, so five puts
        // never trigger a resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(5);
        infoMap.put(com.telrarix.module_bean.homepage.HomeRecommendItem.class, io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.telrarix.module_bean.homepage.HomePage.class, io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.telrarix.module_bean.homepage.HomeCommentItem.class, io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.telrarix.module_bean.homepage.HomeAdItem.class, io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.telrarix.module_bean.book.Album.class, io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column info that the matching proxy builds from the given schema info. The
     * caller supplies the OsSchemaInfo; this method only chooses which proxy reads it.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited check runs before any comparison, so whatever it rejects never reaches the
        // chain below.
        checkClass(clazz);

        // equals tests for the exact class, so a subclass of a model does not match any branch and
        // falls through to the exception at the end.
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the five models.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps each model to its short name without package. These strings must stay identical to the
     * ones getClazzImpl accepts, because the two methods are inverses: Album.class gives "Album"
     * here, and "Album" gives Album.class there.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return "HomeRecommendItem";
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return "HomePage";
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return "HomeCommentItem";
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return "HomeAdItem";
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return "Album";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates an empty proxy for the class. It first loads the realm, row, column info,
     * default-value flag and excluded fields into the context from BaseRealm.objectContext, so
     * they are in place before the proxy is constructed.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is set before checkClass. An unknown class therefore still fills the
            // context, and the finally block then resets it.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Runs after the context is filled. An exception here still passes through the finally
            // block.
            checkClass(clazz);

            if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
                // The proxy is created with a no-argument constructor, so the row and column info
                // reach it only through the context set above, not as arguments.
                return clazz.cast(new io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy());
            }
            if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
                return clazz.cast(new io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy());
            }
            if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
                return clazz.cast(new io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy());
            }
            if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
                return clazz.cast(new io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy());
            }
            if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
                return clazz.cast(new io.realm.com_telrarix_module_bean_book_AlbumRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally leaves the context empty after every return and after every
            // exception, whether from checkClass or from the missing-proxy branch.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself rather than a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Builds or updates an object of the given class from a JSONObject. The update flag is passed
     * unchanged to the proxy, and any JSONException from the proxy propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // Validates the class before any JSON is touched.
        checkClass(clazz);

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Streaming counterpart of the JSONObject method. It takes no update flag, and IOException
     * from the reader propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Rejects every listed model with the not-embedded exception, which agrees with isEmbedded
     * returning false for all five.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject,
                                                            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // None of the classes in this module are embedded.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            throw getNotEmbeddedClassException("com.telrarix.module_bean.homepage.HomeRecommendItem");
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            throw getNotEmbeddedClassException("com.telrarix.module_bean.homepage.HomePage");
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            throw getNotEmbeddedClassException("com.telrarix.module_bean.homepage.HomeCommentItem");
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            throw getNotEmbeddedClassException("com.telrarix.module_bean.homepage.HomeAdItem");
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            throw getNotEmbeddedClassException("com.telrarix.module_bean.book.Album");
        }
        // Reached only when the resolved superclass is none of the five models.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Copies obj into the realm, or updates an existing copy when update is true, through the
     * matching proxy. The cache and flags are passed along unchanged so that nested objects reuse
     * the same cache within one call.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
                                                 Map<RealmModel,RealmObjectProxy> cache,
                                                 Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            // Fetches the column info from the realm's schema on each call and casts it to the
            // proxy's own column-info type before handing it over together with the object.
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.copyOrUpdate(realm, (io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.HomeRecommendItemColumnInfo) realm.getSchema().getColumnInfo(com.telrarix.module_bean.homepage.HomeRecommendItem.class), (com.telrarix.module_bean.homepage.HomeRecommendItem) obj, update, cache, flags));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.copyOrUpdate(realm, (io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.HomePageColumnInfo) realm.getSchema().getColumnInfo(com.telrarix.module_bean.homepage.HomePage.class), (com.telrarix.module_bean.homepage.HomePage) obj, update, cache, flags));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.copyOrUpdate(realm, (io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.HomeCommentItemColumnInfo) realm.getSchema().getColumnInfo(com.telrarix.module_bean.homepage.HomeCommentItem.class), (com.telrarix.module_bean.homepage.HomeCommentItem) obj, update, cache, flags));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.copyOrUpdate(realm, (io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.HomeAdItemColumnInfo) realm.getSchema().getColumnInfo(com.telrarix.module_bean.homepage.HomeAdItem.class), (com.telrarix.module_bean.homepage.HomeAdItem) obj, update, cache, flags));
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.copyOrUpdate(realm, (io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.AlbumColumnInfo) realm.getSchema().getColumnInfo(com.telrarix.module_bean.book.Album.class), (com.telrarix.module_bean.book.Album) obj, update, cache, flags));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts a single object through its proxy and returns the long value that the proxy's insert
     * produces. The cache map comes from the caller and is shared with any nested inserts.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeRecommendItem) object, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomePage) object, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeCommentItem) object, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeAdItem) object, cache);
        } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insert(realm, (com.telrarix.module_bean.book.Album) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk insert. One class, taken from the first element, decides which proxy handles the whole
     * collection.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is sized to the collection and shared by the first insert and by every
        // following insert, so objects already seen during this call can be looked up there.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection skips everything: nothing is inserted and no exception is thrown.
        if (iterator.hasNext()) {
            //  We access the first element to figure out the clazz for the commit method.
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insert. Its class also selects the
            // branch for the rest.
            if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeRecommendItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomePage) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeCommentItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insert(realm, (com.telrarix.module_bean.homepage.HomeAdItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
                io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insert(realm, (com.telrarix.module_bean.book.Album) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The rest of the collection is passed to the iterator overload of the proxy chosen by
            // the first element, using the same iterator that has already moved past that element.
            // For the collection [a, b, c] of Album objects, a is inserted alone, then b and c go
            // through AlbumRealmProxy.insert(realm, iterator, cache).
            if (iterator.hasNext()) {
                if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
                    io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object insert-or-update. Like insert, it resolves the class from the object and
     * returns the proxy's long result, with the caller's cache shared with nested calls.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeRecommendItem) obj, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomePage) obj, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeCommentItem) obj, cache);
        } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeAdItem) obj, cache);
        } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.book.Album) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk insert-or-update. It follows the same first-element dispatch as the bulk insert, but
     * calls the proxies' insertOrUpdate methods.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // A fresh cache, sized to the collection, is shared across this call only.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection does nothing.
        if (iterator.hasNext()) {
            //  We access the first element to figure out the clazz for the commit method.
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is written alone, and its class picks the proxy for all elements.
            if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeRecommendItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomePage) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeCommentItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
                io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.homepage.HomeAdItem) object, cache);
            } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
                io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insertOrUpdate(realm, (com.telrarix.module_bean.book.Album) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Any remaining elements are handed over through the already-advanced iterator to the
            // same proxy's iterator overload, so a single-element collection never reaches it.
            if (iterator.hasNext()) {
                if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
                    io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
                    io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Makes an unmanaged copy of a realm object down to maxDepth levels of references. The cache
     * is passed through, so each proxy can record copies it has already made.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            // Copying starts at depth 0. With maxDepth 1 the proxy works from level 0 against that
            // limit, and how deep references are followed is left to it.
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeRecommendItemRealmProxy.createDetachedCopy((com.telrarix.module_bean.homepage.HomeRecommendItem) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomePageRealmProxy.createDetachedCopy((com.telrarix.module_bean.homepage.HomePage) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeCommentItemRealmProxy.createDetachedCopy((com.telrarix.module_bean.homepage.HomeCommentItem) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_homepage_HomeAdItemRealmProxy.createDetachedCopy((com.telrarix.module_bean.homepage.HomeAdItem) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return clazz.cast(io.realm.com_telrarix_module_bean_book_AlbumRealmProxy.createDetachedCopy((com.telrarix.module_bean.book.Album) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Always reports true; the result does not depend on any class or state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * Unlike the other methods, this one uses isAssignableFrom instead of equals and calls no
     * check first. HomePage and any subclass of it return true, while any class that does not
     * extend HomePage, listed or not, returns false rather than throwing.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return HomePage.class.isAssignableFrom(clazz);
    }

    /**
     * Answers false for each of the five models and throws for anything else. It does not call
     * checkClass, so unknown classes reach the missing-proxy exception directly.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // Exact equals matching, as in the other chains, so a subclass of a model is not accepted
        // here.
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeRecommendItem.class)) {
            return false;
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomePage.class)) {
            return false;
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeCommentItem.class)) {
            return false;
        }
        if (clazz.equals(com.telrarix.module_bean.homepage.HomeAdItem.class)) {
            return false;
        }
        if (clazz.equals(com.telrarix.module_bean.book.Album.class)) {
            return false;
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Reverse of getSimpleClassNameImpl: it turns a short name back into its model class after the
     * inherited name check.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        checkClassName(className);

        // String.equals is case-sensitive, so "album" or a name with a package prefix matches
        // nothing and reaches the exception.
        if (className.equals("HomeRecommendItem")) {
            return com.telrarix.module_bean.homepage.HomeRecommendItem.class;
        }
        if (className.equals("HomePage")) {
            return com.telrarix.module_bean.homepage.HomePage.class;
        }
        if (className.equals("HomeCommentItem")) {
            return com.telrarix.module_bean.homepage.HomeCommentItem.class;
        }
        if (className.equals("HomeAdItem")) {
            return com.telrarix.module_bean.homepage.HomeAdItem.class;
        }
        if (className.equals("Album")) {
            return com.telrarix.module_bean.book.Album.class;
        }
        // The String overload of the missing-proxy exception, used here because only a name is
        // available and no class.
        throw getMissingProxyClassException(className);
    }
}
