package com.sankuai.meituan.waimai.ctr.predictor;

import java.io.File;
import java.nio.file.Files;

import org.tensorflow.DataType;
import org.tensorflow.Graph;
import org.tensorflow.Output;
import org.tensorflow.Tensor;
import org.tensorflow.framework.GraphDef;
import org.tensorflow.framework.MetaGraphDef;
import org.tensorflow.framework.SavedModel;

/**
 * Small SavedModels for the tests, built in Java (no variables, tag "serve").
 */
public class TfModels {

    /**
     * The pointer model DnnTfModelPntrPredictor feeds: placeholders cat_feature (int64 [p, L, c]),
     * dense_feature (float [p, L, 1]) and encoder_length (int64 [p]); "output" (int64 [p, 3]) holds
     * the slots of the three largest dense values of each poi, largest first.
     */
    public static void pointerModel(File dir) throws Exception {
        try (Graph g = new Graph()) {
            placeholder(g, "cat_feature", DataType.INT64);
            placeholder(g, "encoder_length", DataType.INT64);
            Output<?> dense = placeholder(g, "dense_feature", DataType.FLOAT);
            Output<?> squeezed = g.opBuilder("Squeeze", "squeeze").addInput(dense)
                    .setAttr("squeeze_dims", new long[]{2}).build().output(0);
            Output<?> top = g.opBuilder("TopKV2", "top").addInput(squeezed).addInput(constant(g, "k", 3))
                    .build().output(1);
            g.opBuilder("Cast", "output").addInput(top).setAttr("DstT", DataType.INT64).build();
            write(g, dir);
        }
    }

    /**
     * The model TfPredictor feeds: "input" (float [n, c]) and "seq" (float64 [n, L, 1]);
     * "output" (float [n, 2]) is [sum of the input row, sum of the row's sequence].
     */
    public static void sumModel(File dir) throws Exception {
        try (Graph g = new Graph()) {
            Output<?> in = placeholder(g, "input", DataType.FLOAT);
            Output<?> seq = placeholder(g, "seq", DataType.DOUBLE);
            Output<?> inSum = g.opBuilder("Sum", "in_sum").addInput(in).addInput(constant(g, "axis1", new int[]{1}))
                    .setAttr("keep_dims", true).build().output(0);
            Output<?> seqF = g.opBuilder("Cast", "seq_f").addInput(seq).setAttr("DstT", DataType.FLOAT).build().output(0);
            Output<?> seqSum = g.opBuilder("Sum", "seq_sum").addInput(seqF).addInput(constant(g, "axis12", new int[]{1, 2}))
                    .setAttr("keep_dims", false).build().output(0);
            Output<?> seqCol = g.opBuilder("ExpandDims", "seq_col").addInput(seqSum).addInput(constant(g, "axis1b", 1))
                    .build().output(0);
            g.opBuilder("ConcatV2", "output").addInputList(new Output<?>[]{inSum, seqCol})
                    .addInput(constant(g, "axis1c", 1)).build();
            write(g, dir);
        }
    }

    private static Output<?> placeholder(Graph g, String name, DataType type) {
        return g.opBuilder("Placeholder", name).setAttr("dtype", type).build().output(0);
    }

    private static Output<?> constant(Graph g, String name, Object value) {
        try (Tensor<?> t = Tensor.create(value)) {
            return g.opBuilder("Const", name).setAttr("dtype", t.dataType()).setAttr("value", t).build().output(0);
        }
    }

    private static void write(Graph g, File dir) throws Exception {
        MetaGraphDef meta = MetaGraphDef.newBuilder()
                .setMetaInfoDef(MetaGraphDef.MetaInfoDef.newBuilder().addTags("serve"))
                .setGraphDef(GraphDef.parseFrom(g.toGraphDef()))
                .build();
        dir.mkdirs();
        Files.write(new File(dir, "saved_model.pb").toPath(),
                SavedModel.newBuilder().setSavedModelSchemaVersion(1).addMetaGraphs(meta).build().toByteArray());
    }
}
