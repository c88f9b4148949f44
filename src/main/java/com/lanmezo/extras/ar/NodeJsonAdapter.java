/*
 * Writes lists of Sceneform nodes as JSON arrays of world positions, each an object with x, y and
 * z; reading is not supported. The static block registers this adapter for Node, and get() returns
 * the one shared list adapter built from it.
 */
package com.lanmezo.extras.ar;

import androidx.annotation.Keep;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;

import com.squareup.moshi.Types;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

@Keep
public class NodeJsonAdapter extends JsonAdapter<Node> {

  /**
   * Because this adapter is registered for Node, the list adapter uses it for every element.
   */
  private static final Moshi MOSHI;
  private static final JsonAdapter<List<? extends Node>> JSON_ADAPTER;

  static {
    Moshi.Builder builder = new Moshi.Builder();
    builder.add(Node.class, new NodeJsonAdapter());
    MOSHI = builder.build();
    JSON_ADAPTER = MOSHI.adapter(Types.newParameterizedType(List.class, Node.class));
  }

  public static JsonAdapter<List<? extends Node>> get() {
    return JSON_ADAPTER;
  }




  @Override
  public Node fromJson(JsonReader reader) {
    // Only serialization is provided; any attempt to read a Node fails.
    throw new UnsupportedOperationException();
  }

  @Override
  public void toJson(JsonWriter writer, Node node) throws IOException {
    if (node == null) {
      // A null list element is written as JSON null.
      writer.nullValue();
      return;
    }
    // World position includes parent transforms: a node at local (0,1,0) under an unrotated,
    // unscaled parent at (2,0,0) writes x 2.0, y 1.0, z 0.0.
    Vector3 worldPos = node.getWorldPosition();
    writer.beginObject();
    writer.name("x");
    writer.value(worldPos.x);
    writer.name("y");
    writer.value(worldPos.y);
    writer.name("z");
    writer.value(worldPos.z);
    writer.endObject();
  }
}
