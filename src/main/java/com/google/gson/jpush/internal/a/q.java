/*
 * Builds reflection-based adapters for object types. For each class from the requested type up to
 * Object, it keeps the declared fields that the excluder lets through in at least one direction.
 * Each field is registered under every name that the field annotation or the naming policy gives
 * it. The resulting name-to-entry map is ordered and passed, with a constructor from the factory,
 * into an s adapter. A name that is claimed twice makes building fail with
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
   /**
    * The factory supplies the object constructor and is passed to g.a when an annotation asks for
    * a specific adapter.
    */
   final com.google.gson.jpush.internal.f a_3;
   private final com.google.gson.jpush.j b_3;
   private final com.google.gson.jpush.internal.s c;
   /**
    * Set once by the static block and used as the text between the declared type and the clashing
    * entry's g in the duplicate-name error.
    */
   private static final String z;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // XOR-decodes the message in place with a five-value key
      do {
         int key;
         switch(index % 5) {
         case 0:
            key = 56;
            break;
         case 1:
            key = 125;
            break;
         case 2:
            key = 111;
            break;
         case 3:
            key = 51;
            break;
         default:
            key = 25;
            break;
         }
         chars[index] = (char)(key ^ chars[index]);
         index++;
      } while(length > index);

      z = (new String(chars)).intern();
   }

   public q(com.google.gson.jpush.internal.f factory, com.google.gson.jpush.j namingPolicy, com.google.gson.jpush.internal.s excluder) {
      this.a_3 = factory;
      this.b_3 = namingPolicy;
      this.c = excluder;
   }

   static com.google.gson.jpush.al access$4800(q owner, com.google.gson.jpush.k context, Field field,
         com.google.gson.jpush.a.a typeToken) {
      // An adapter named by annotation b wins; if that lookup returns null, the context's normal
      // adapter for the field type is used.
      com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
      com.google.gson.jpush.al adapter;
      if(annotation != null) {
         adapter = g.a(owner.a_3, context, typeToken, annotation);
         if(adapter != null) {
            return adapter;
         }
      }
      adapter = context.a(typeToken);
      return adapter;
   }

   private List<String> a(Field field) {
      com.google.gson.jpush.j namingPolicy = this.b_3;
      com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
      List<String> names = new LinkedList<>();
      // Without annotation c, the naming policy gives the only name. With it, the annotation's
      // main name comes first and then its alternates, in order.
      if(annotation == null) {
         names.add(namingPolicy.a(field));
      } else {
         names.add(annotation.a());
         String[] alternates = annotation.b();
         for(String alternate : alternates) {
            names.add(alternate);
         }
      }

      return names;
   }

   private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> typeToken, Class<?> rawType) {
      Map<String, t> result = new LinkedHashMap<>();
      // Interfaces have no fields to bind, so they get an empty map.
      if(!rawType.isInterface()) {
         Type declaredType = typeToken.b();

         for(; rawType != Object.class; rawType = typeToken.a()) {
            for(Field field : rawType.getDeclaredFields()) {
               boolean serialize = this.a(field, true);
               boolean deserialize = this.a(field, false);
               if(serialize || deserialize) {
                  field.setAccessible(true);
                  // Resolves the field's generic type against the current type token, so type
                  // variables that a subclass binds get their concrete types.
                  Type fieldType = com.google.gson.jpush.internal.b.a(typeToken.b(), rawType, field.getGenericType());
                  List<String> fieldNames = this.a(field);
                  t previous = null;

                  for(int i = 0; i < fieldNames.size(); ++i) {
                     String name = fieldNames.get(i);
                     // Only the first name serializes; alternates are accepted when reading only.
                     if(i != 0) {
                        serialize = false;
                     }

                     com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                     boolean isPrimitive = com.google.gson.jpush.internal.af.a((Type) fieldTypeToken.a());
                     // put returns any entry already stored under this name, from a superclass or
                     // another field.
                     t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldTypeToken, isPrimitive));
                     // keeps the first field that an earlier name already bound
                     if(previous == null) {
                        previous = replaced;
                     }
                  }

                  if(previous != null) {
                     // After all of a field's names are stored, any clash found aborts building
                     // the adapter.
                     throw new IllegalArgumentException(declaredType + z + previous.g);
                  }
               }
            }

            // Moves to the superclass with its generics resolved, and the loop head then takes
            // that class as the new rawType.
            typeToken = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(typeToken.b(), rawType, rawType.getGenericSuperclass()));
         }
      }

      return result;
   }

   private boolean a(Field field, boolean serialize) {
      com.google.gson.jpush.internal.s excluder = this.c;
      // A field is skipped in a direction if the excluder rejects either its type or the field
      // itself.
      return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
   }

   @Override
   public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> typeToken) {
      Class<? super T> rawType = typeToken.a();
      s<T> adapter;
      // Primitive types fail this check and get null, so other factories handle them.
      if(!Object.class.isAssignableFrom(rawType)) {
         adapter = null;
      } else {
         com.google.gson.jpush.internal.ae constructor = this.a_3.a(typeToken);
         adapter = new s<>(constructor, this.a(context, typeToken, rawType), (byte)0);
      }

      return adapter;
   }
}
